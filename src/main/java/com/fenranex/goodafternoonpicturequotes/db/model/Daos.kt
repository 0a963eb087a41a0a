/*
 * Declares four Room DAO interfaces that have no queries.
 */
package com.fenranex.goodafternoonpicturequotes.db.model

import androidx.room.Dao

@Dao
interface PrimaryDao

@Dao
interface SecondaryDao

@Dao
interface TertiaryDao

@Dao
interface QuaternaryDao
