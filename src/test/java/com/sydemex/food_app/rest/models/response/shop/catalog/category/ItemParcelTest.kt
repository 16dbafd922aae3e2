/*
 * Writes an Item that has one photo, one param, one merge param with two values and one
 * modificator into a Parcel. It reads the Item back through Item.CREATOR and checks that each list
 * survives with its values. It also checks that the quantity and modificator fields written after
 * the lists are still read correctly. If reading drifts out of step anywhere, these later fields
 * come back wrong.
 */
package com.sydemex.food_app.rest.models.response.shop.catalog.category

import android.os.Parcel
import com.sydemex.food_app.rest.models.response.shop.catalog.Photo
import com.sydemex.food_app.rest.models.response.shop.catalog.category.merge.MergeParam
import com.sydemex.food_app.rest.models.response.shop.catalog.category.merge.MergeParamValue
import com.sydemex.food_app.rest.models.response.shop.catalog.category.merge.Param
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ItemParcelTest {

    @Test
    fun itemComesBackWithItsPhotosParamsAndMergeValues() {
        val item = Item().apply {
            name = "Пицца"
            price = 450f
            id = 7
            quantity = 2
            photos = listOf(Photo().apply { url = "https://shop.test/p.jpg"; dimension = "800*600" })
            params = listOf(Param().apply { paramId = 1; param = "Размер"; valueId = 10; value = "30 см" })
            mergeParams = listOf(MergeParam().apply {
                paramId = 1
                param = "Размер"
                values = listOf(MergeParamValue().apply { valueId = 10; value = "30 см" },
                        MergeParamValue().apply { valueId = 11; value = "40 см" })
            })
            // The test expects price to come back as 50 and isSelected as true, which are the
            // third and fifth arguments here.
            modificators = listOf(Modificator(3, "Сыр", 50, "Добавки", true))
        }
        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        // Rewinding to position 0 is required; without it, createFromParcel would start reading at
        // the end of the written data.
        parcel.setDataPosition(0)
        // CREATOR must read fields in the same order writeToParcel wrote them. One field out of
        // order shifts every field after it.
        val copy = Item.CREATOR.createFromParcel(parcel)

        assertEquals("https://shop.test/p.jpg", copy.photos[0].url)
        assertEquals("800*600", copy.photos[0].dimension)
        with(copy.params[0]) {
            assertEquals(listOf(1L, 10L), listOf(paramId, valueId))
            assertEquals("Размер: 30 см", "$param: $value")
        }
        // The two merge values must come back in their original order, each with its own id and
        // text.
        assertEquals(listOf(10L to "30 см", 11L to "40 см"), copy.mergeParams[0].values.map { it.valueId to it.value })
        // The fields written after the lists still line up.
        assertEquals(2, copy.quantity)
        assertTrue(copy.modificators[0].isSelected)
        assertEquals(50, copy.modificators[0].price)
    }
}
