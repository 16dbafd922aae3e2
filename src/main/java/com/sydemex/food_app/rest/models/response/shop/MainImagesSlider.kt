/*
 * Holds a slider image's url together with the link it points to.
 */
package com.sydemex.food_app.rest.models.response.shop

class MainImagesSlider(
	val url: String,
	val link: String
)
