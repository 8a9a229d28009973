/*
 * Orders events newest first by eventDate by swapping the operands of compareValues, so events
 * without a date sort last.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.awaydates

import com.obrivel.narrenradaradmin.ui.screens.user.models.Event

class EventDateDescendingComparator : Comparator<Event> {
    override fun compare(a: Event, b: Event): Int = compareValues(b.eventDate, a.eventDate)
}
