package com.obrivel.narrenradaradmin.ui.theme

import androidx.compose.ui.graphics.Color

val green = Color(0xFF1B6B36)
// green and Green would share the JVM getter name getGreen.
@get:JvmName("getGreenDark")
val Green = Color(0xFF2E7D32)
val lightGreen = Color(0xFFDCEFD9)
val gradientLightGreen = Color(0xFF6DBE45)
val grayG2 = Color(0xFF4F4F4F)
