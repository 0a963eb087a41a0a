/*
 * Defines three Room tables keyed by a caller-supplied Long id, since autoGenerate is not set;
 * ImageEntity's DateTime column relies on Converters.
 */
package com.fenranex.goodafternoonpicturequotes.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

import org.joda.time.DateTime

@Entity
class QuoteEntity(@PrimaryKey val id: Long, val text: String)

@Entity
class ImageEntity(@PrimaryKey val id: Long, val url: String, val date: DateTime)

@Entity
class CategoryEntity(@PrimaryKey val id: Long, val name: String)
