package com.pelneto.zgallery.entities;

/**
 * The two colours the gallery screens offer for the toolbar title and the background; passed in
 * the launch Intent as a Serializable extra.
 */
public enum ZColor {
    WHITE, BLACK
}
