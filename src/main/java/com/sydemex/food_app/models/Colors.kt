/*
 * Generic immutable triple of button, navbar and toolbar element colour values.
 */
package com.sydemex.food_app.models

data class Colors<out A, out B, out C>(val buttonColor: A, val navbarColor: B, val toolbarElColor: C) {
}
