/*
 * Pins five generated resource ids to fixed numbers, so a change to the resources that renumbers
 * them fails here.
 */
package app.resources

import app.resources.extra.ExtraResourceIds
import app.resources.ids.ResourceIds
import org.junit.Assert.assertEquals
import org.junit.Test

class ResourceIdsTest {

    @Test
    fun idsKeepTheirValues() {
        assertEquals(
            listOf(2131821054, 2131821069, 2131821070, 2131821071, 2131821335),
            listOf(ResourceIds.firstId, ResourceIds.secondId, ResourceIds.thirdId, ResourceIds.fourthId, ExtraResourceIds.extraId)
        )
    }
}
