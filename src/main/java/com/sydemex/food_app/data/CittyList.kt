package com.sydemex.food_app.data

/**
 * The bundled city list (assets/cityList.json) that the profile's city field offers; Gson fills it.
 */
data class CittyList(val list: List<Citty>) {
    data class Citty(val id: Int, val name: String)
}
