/*
 * Source-only annotation grouping string constants for the shop home-header style; it is not kept
 * at runtime.
 */
package com.sydemex.food_app.rest.models.response.shop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HomeHeadType {

    String EMPTY = "empty";

    String BACKGROUND = "background";

    String LOGO = "logo";

    String CARD = "card";
}
