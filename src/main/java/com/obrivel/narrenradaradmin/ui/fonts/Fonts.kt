/*
 * Groups bundled font resources into Compose font families, one per typeface, each pairing a
 * resource file with the FontWeight it supplies so text styles can pick weights by FontWeight.
 * fuga registers only Normal.
 */
package com.obrivel.narrenradaradmin.ui.fonts

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.obrivel.narrenradaradmin.R

object Fonts {
    val fuga = FontFamily(Font(R.font.fugazone_regular, FontWeight.Normal))

    val Ptsans = FontFamily(
        Font(R.font.ptsans_regular, FontWeight.Normal),
        Font(R.font.ptsans_bold, FontWeight.Bold)
    )

    /**
     * Five weights are registered here, so a style asking for Light, Medium or SemiBold gets its
     * own font file.
     */
    val catamaran = FontFamily(
        Font(R.font.catamaran_regular, FontWeight.Normal),
        Font(R.font.catamaran_light, FontWeight.Light),
        Font(R.font.catamara_bold, FontWeight.Bold),
        Font(R.font.catamaran_semibold, FontWeight.SemiBold),
        Font(R.font.catamaran_medium, FontWeight.Medium)
    )


    val arial = FontFamily(
        Font(R.font.arial_regular, FontWeight.Normal),
        Font(R.font.arial_bold, FontWeight.Bold)
    )

}
