package com.obrivel.narrenradaradmin.ui.utils

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The date pickers give a day as the epoch millis of its UTC midnight, so such a day is formatted
 * in UTC: the day shown does not depend on the device's time zone.
 */
fun pickedDayFormat(pattern: String, locale: Locale = Locale.getDefault()) =
    SimpleDateFormat(pattern, locale).apply { timeZone = TimeZone.getTimeZone("UTC") }
