package com.obrivel.narrenradaradmin

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Every id in the hand-written R classes must name the same resource in the table aapt built (res/values/public.xml). */
@RunWith(RobolectricTestRunner::class)
class RIdsTest {
    @Test
    fun handWrittenIdsMatchResourceTable() {
        val res = RuntimeEnvironment.getApplication().resources
        for (r in listOf(R::class.java, com.weltanex.fancycomposedialogs.R::class.java))
            for (type in r.classes) for (field in type.fields) {
                val id = field.getInt(null)
                assertEquals("${type.simpleName}/${field.name}", res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id))
            }
    }
}
