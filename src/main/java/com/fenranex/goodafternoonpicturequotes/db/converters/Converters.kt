/*
 * Room converters that store a Joda DateTime as epoch milliseconds and read it back, so the time
 * zone is not kept.
 */
package com.fenranex.goodafternoonpicturequotes.db.converters

import androidx.room.TypeConverter

import org.joda.time.DateTime

class Converters {
    @TypeConverter
    fun fromDateTime(value: DateTime): Long = value.millis

    @TypeConverter
    fun toDateTime(value: Long): DateTime = DateTime(value)
}
