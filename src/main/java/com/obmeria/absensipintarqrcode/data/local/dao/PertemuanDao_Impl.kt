/*
 * Maps rows of the pertemuan table to and from PertemuanEntity for Room, turning each DAO call
 * into SQL run on a connection from the shared RoomDatabase. Writes go through two adapters built
 * once in the init block, or through hand-prepared UPDATE and DELETE statements, each run in a
 * writable transaction via performSuspending. Reads either run once as suspend calls returning one
 * entity or null, or are wrapped by createFlow into Flows that re-query after Room sees a write to
 * the pertemuan table. Every read resolves column positions by name before stepping rows, then
 * builds entities field by field, turning SQL NULL into Kotlin null for the three optional text
 * columns.
 */
package com.obmeria.absensipintarqrcode.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.obmeria.absensipintarqrcode.data.local.entity.PertemuanEntity

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION", "REMOVAL")
public class PertemuanDao_Impl(
  __db: RoomDatabase,
) : PertemuanDao {
  /**
   * Database whose connections every method borrows; its change tracking is also what makes the
   * Flow queries re-run after writes.
   */
  private val __db: RoomDatabase

  /**
   * Reused for every insert; binds the ten columns in the order listed in its INSERT statement.
   */
  private val __insertAdapterOfPertemuanEntity: EntityInsertAdapter<PertemuanEntity>

  /**
   * Reused for every update; binds the same ten columns plus the id a second time for the WHERE
   * clause.
   */
  private val __updateAdapterOfPertemuanEntity: EntityDeleteOrUpdateAdapter<PertemuanEntity>
  /**
   * Both adapters fix their SQL and binding logic once here, so the methods below only hand over
   * an entity and a connection.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfPertemuanEntity = object : EntityInsertAdapter<PertemuanEntity>() {
      // nullif turns an id of 0 into NULL, so an entity with id 0 gets its key assigned by SQLite
      // when id is the integer primary key, while a nonzero id is stored as given. OR REPLACE
      // means a row clashing on the key or a unique constraint is deleted and this one written in
      // its place, e.g. inserting id 4 twice leaves one row holding the second values.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `pertemuan` (`id`,`idMapel`,`idKelas`,`tanggal`,`jamMulai`,`jamSelesai`,`pertemuanKe`,`status`,`catatan`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PertemuanEntity) {
        // Positions 1 to 10 must match the column list above; swapping two binds would store
        // values in the wrong columns without any error.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.idMapel)
        statement.bindLong(3, entity.idKelas)
        statement.bindText(4, entity.tanggal)
        // Nullable columns need an explicit bindNull branch, since bindText takes a non-null
        // String.
        val _tmpJamMulai: String? = entity.jamMulai
        if (_tmpJamMulai == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpJamMulai)
        }
        val _tmpJamSelesai: String? = entity.jamSelesai
        if (_tmpJamSelesai == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpJamSelesai)
        }
        // The Int is widened to Long for binding as an SQLite integer; the read side narrows it
        // back with toInt.
        statement.bindLong(7, entity.pertemuanKe.toLong())
        statement.bindText(8, entity.status)
        val _tmpCatatan: String? = entity.catatan
        if (_tmpCatatan == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpCatatan)
        }
        statement.bindLong(10, entity.createdAt)
      }
    }
    this.__updateAdapterOfPertemuanEntity = object : EntityDeleteOrUpdateAdapter<PertemuanEntity>() {
      // UPDATE OR ABORT makes a constraint conflict fail the statement instead of replacing rows.
      // The row is found by id in the WHERE clause, so an entity whose id matches no row changes
      // nothing and raises no error.
      protected override fun createQuery(): String = "UPDATE OR ABORT `pertemuan` SET `id` = ?,`idMapel` = ?,`idKelas` = ?,`tanggal` = ?,`jamMulai` = ?,`jamSelesai` = ?,`pertemuanKe` = ?,`status` = ?,`catatan` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PertemuanEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.idMapel)
        statement.bindLong(3, entity.idKelas)
        statement.bindText(4, entity.tanggal)
        val _tmpJamMulai: String? = entity.jamMulai
        if (_tmpJamMulai == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpJamMulai)
        }
        val _tmpJamSelesai: String? = entity.jamSelesai
        if (_tmpJamSelesai == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpJamSelesai)
        }
        statement.bindLong(7, entity.pertemuanKe.toLong())
        statement.bindText(8, entity.status)
        val _tmpCatatan: String? = entity.catatan
        if (_tmpCatatan == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpCatatan)
        }
        statement.bindLong(10, entity.createdAt)
        // The eleventh placeholder is the WHERE id, so the target row is picked by the entity's
        // own id; the SET id = ? above writes that same value back.
        statement.bindLong(11, entity.id)
      }
    }
  }

  /**
   * Runs in a writable transaction; insertAndReturnId yields the rowid SQLite reports for the
   * written row, covering both the freshly assigned key for id 0 and a replaced row.
   */
  public override suspend fun insert(pertemuan: PertemuanEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfPertemuanEntity.insertAndReturnId(_connection,
        pertemuan)
    _result
  }

  /**
   * Same writable transaction as insert; handle returns a changed-row count that is discarded
   * here, so callers cannot tell whether any row matched.
   */
  public override suspend fun update(pertemuan: PertemuanEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfPertemuanEntity.handle(_connection, pertemuan)
  }

  /**
   * createFlow runs the block when collected and again whenever Room marks the pertemuan table
   * changed, emitting a fresh list each time. ORDER BY id DESC puts the highest id first, e.g. ids
   * 3, 8, 5 come out as 8, 5, 3. No matching row gives an empty list, not null.
   */
  public override fun getByKelas(idKelas: Long): Flow<List<PertemuanEntity>> {
    val _sql: String = """
        SELECT * FROM pertemuan
        WHERE idKelas = ?
        ORDER BY id DESC
    """.trimIndent()
    // false keeps the block outside a transaction; the table name array is what ties re-emission
    // to writes on pertemuan.
    return createFlow(__db, false, arrayOf("pertemuan")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idKelas)
        // Column positions are looked up by name once, before the loop, so SELECT * works whatever
        // order the table declares its columns; a missing column throws instead of reading the
        // wrong one.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIdMapel: Int = getColumnIndexOrThrow(_stmt, "idMapel")
        val _columnIndexOfIdKelas: Int = getColumnIndexOrThrow(_stmt, "idKelas")
        val _columnIndexOfTanggal: Int = getColumnIndexOrThrow(_stmt, "tanggal")
        val _columnIndexOfJamMulai: Int = getColumnIndexOrThrow(_stmt, "jamMulai")
        val _columnIndexOfJamSelesai: Int = getColumnIndexOrThrow(_stmt, "jamSelesai")
        val _columnIndexOfPertemuanKe: Int = getColumnIndexOrThrow(_stmt, "pertemuanKe")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCatatan: Int = getColumnIndexOrThrow(_stmt, "catatan")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        // A new list on every run, so each emission is a separate object from the previous one.
        val _result: MutableList<PertemuanEntity> = mutableListOf()
        // step advances one row per call and returns false after the last, ending the loop.
        while (_stmt.step()) {
          val _item: PertemuanEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdMapel: Long
          _tmpIdMapel = _stmt.getLong(_columnIndexOfIdMapel)
          val _tmpIdKelas: Long
          _tmpIdKelas = _stmt.getLong(_columnIndexOfIdKelas)
          val _tmpTanggal: String
          _tmpTanggal = _stmt.getText(_columnIndexOfTanggal)
          val _tmpJamMulai: String?
          if (_stmt.isNull(_columnIndexOfJamMulai)) {
            _tmpJamMulai = null
          } else {
            _tmpJamMulai = _stmt.getText(_columnIndexOfJamMulai)
          }
          val _tmpJamSelesai: String?
          if (_stmt.isNull(_columnIndexOfJamSelesai)) {
            _tmpJamSelesai = null
          } else {
            _tmpJamSelesai = _stmt.getText(_columnIndexOfJamSelesai)
          }
          val _tmpPertemuanKe: Int
          // Stored as a 64-bit integer and narrowed with toInt, which keeps only the low 32 bits
          // of a value outside Int range.
          _tmpPertemuanKe = _stmt.getLong(_columnIndexOfPertemuanKe).toInt()
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCatatan: String?
          if (_stmt.isNull(_columnIndexOfCatatan)) {
            _tmpCatatan = null
          } else {
            _tmpCatatan = _stmt.getText(_columnIndexOfCatatan)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // Arguments are positional and must follow the PertemuanEntity constructor order.
          _item = PertemuanEntity(_tmpId,_tmpIdMapel,_tmpIdKelas,_tmpTanggal,_tmpJamMulai,_tmpJamSelesai,_tmpPertemuanKe,_tmpStatus,_tmpCatatan,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or read
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Finds the running session of a class: only rows whose status equals the text BERLANGSUNG, and
   * of those the one with the highest id; null when none match.
   */
  public override suspend fun getPertemuanBerlangsungByKelas(idKelas: Long): PertemuanEntity? {
    val _sql: String = """
        SELECT * FROM pertemuan
        WHERE idKelas = ?
        AND status = 'BERLANGSUNG'
        ORDER BY id DESC
        LIMIT 1
    """.trimIndent()
    // true, false means read-only and outside a transaction, the pairing each one-shot query here
    // uses.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idKelas)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIdMapel: Int = getColumnIndexOrThrow(_stmt, "idMapel")
        val _columnIndexOfIdKelas: Int = getColumnIndexOrThrow(_stmt, "idKelas")
        val _columnIndexOfTanggal: Int = getColumnIndexOrThrow(_stmt, "tanggal")
        val _columnIndexOfJamMulai: Int = getColumnIndexOrThrow(_stmt, "jamMulai")
        val _columnIndexOfJamSelesai: Int = getColumnIndexOrThrow(_stmt, "jamSelesai")
        val _columnIndexOfPertemuanKe: Int = getColumnIndexOrThrow(_stmt, "pertemuanKe")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCatatan: Int = getColumnIndexOrThrow(_stmt, "catatan")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: PertemuanEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdMapel: Long
          _tmpIdMapel = _stmt.getLong(_columnIndexOfIdMapel)
          val _tmpIdKelas: Long
          _tmpIdKelas = _stmt.getLong(_columnIndexOfIdKelas)
          val _tmpTanggal: String
          _tmpTanggal = _stmt.getText(_columnIndexOfTanggal)
          val _tmpJamMulai: String?
          if (_stmt.isNull(_columnIndexOfJamMulai)) {
            _tmpJamMulai = null
          } else {
            _tmpJamMulai = _stmt.getText(_columnIndexOfJamMulai)
          }
          val _tmpJamSelesai: String?
          if (_stmt.isNull(_columnIndexOfJamSelesai)) {
            _tmpJamSelesai = null
          } else {
            _tmpJamSelesai = _stmt.getText(_columnIndexOfJamSelesai)
          }
          val _tmpPertemuanKe: Int
          _tmpPertemuanKe = _stmt.getLong(_columnIndexOfPertemuanKe).toInt()
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCatatan: String?
          if (_stmt.isNull(_columnIndexOfCatatan)) {
            _tmpCatatan = null
          } else {
            _tmpCatatan = _stmt.getText(_columnIndexOfCatatan)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = PertemuanEntity(_tmpId,_tmpIdMapel,_tmpIdKelas,_tmpTanggal,_tmpJamMulai,_tmpJamSelesai,_tmpPertemuanKe,_tmpStatus,_tmpCatatan,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same shape as getByKelas but filtered on idMapel; it re-emits on any write to pertemuan,
   * including writes to rows of other idMapel values, since change tracking is per table.
   */
  public override fun getByMapel(idMapel: Long): Flow<List<PertemuanEntity>> {
    val _sql: String = """
        SELECT * FROM pertemuan
        WHERE idMapel = ?
        ORDER BY id DESC
    """.trimIndent()
    return createFlow(__db, false, arrayOf("pertemuan")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idMapel)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIdMapel: Int = getColumnIndexOrThrow(_stmt, "idMapel")
        val _columnIndexOfIdKelas: Int = getColumnIndexOrThrow(_stmt, "idKelas")
        val _columnIndexOfTanggal: Int = getColumnIndexOrThrow(_stmt, "tanggal")
        val _columnIndexOfJamMulai: Int = getColumnIndexOrThrow(_stmt, "jamMulai")
        val _columnIndexOfJamSelesai: Int = getColumnIndexOrThrow(_stmt, "jamSelesai")
        val _columnIndexOfPertemuanKe: Int = getColumnIndexOrThrow(_stmt, "pertemuanKe")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCatatan: Int = getColumnIndexOrThrow(_stmt, "catatan")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<PertemuanEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PertemuanEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdMapel: Long
          _tmpIdMapel = _stmt.getLong(_columnIndexOfIdMapel)
          val _tmpIdKelas: Long
          _tmpIdKelas = _stmt.getLong(_columnIndexOfIdKelas)
          val _tmpTanggal: String
          _tmpTanggal = _stmt.getText(_columnIndexOfTanggal)
          val _tmpJamMulai: String?
          if (_stmt.isNull(_columnIndexOfJamMulai)) {
            _tmpJamMulai = null
          } else {
            _tmpJamMulai = _stmt.getText(_columnIndexOfJamMulai)
          }
          val _tmpJamSelesai: String?
          if (_stmt.isNull(_columnIndexOfJamSelesai)) {
            _tmpJamSelesai = null
          } else {
            _tmpJamSelesai = _stmt.getText(_columnIndexOfJamSelesai)
          }
          val _tmpPertemuanKe: Int
          _tmpPertemuanKe = _stmt.getLong(_columnIndexOfPertemuanKe).toInt()
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCatatan: String?
          if (_stmt.isNull(_columnIndexOfCatatan)) {
            _tmpCatatan = null
          } else {
            _tmpCatatan = _stmt.getText(_columnIndexOfCatatan)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = PertemuanEntity(_tmpId,_tmpIdMapel,_tmpIdKelas,_tmpTanggal,_tmpJamMulai,_tmpJamSelesai,_tmpPertemuanKe,_tmpStatus,_tmpCatatan,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one row by id and returns null when the id is absent.
   */
  public override suspend fun findById(id: Long): PertemuanEntity? {
    val _sql: String = """
        SELECT * FROM pertemuan
        WHERE id = ?
        LIMIT 1
    """.trimIndent()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIdMapel: Int = getColumnIndexOrThrow(_stmt, "idMapel")
        val _columnIndexOfIdKelas: Int = getColumnIndexOrThrow(_stmt, "idKelas")
        val _columnIndexOfTanggal: Int = getColumnIndexOrThrow(_stmt, "tanggal")
        val _columnIndexOfJamMulai: Int = getColumnIndexOrThrow(_stmt, "jamMulai")
        val _columnIndexOfJamSelesai: Int = getColumnIndexOrThrow(_stmt, "jamSelesai")
        val _columnIndexOfPertemuanKe: Int = getColumnIndexOrThrow(_stmt, "pertemuanKe")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCatatan: Int = getColumnIndexOrThrow(_stmt, "catatan")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: PertemuanEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdMapel: Long
          _tmpIdMapel = _stmt.getLong(_columnIndexOfIdMapel)
          val _tmpIdKelas: Long
          _tmpIdKelas = _stmt.getLong(_columnIndexOfIdKelas)
          val _tmpTanggal: String
          _tmpTanggal = _stmt.getText(_columnIndexOfTanggal)
          val _tmpJamMulai: String?
          if (_stmt.isNull(_columnIndexOfJamMulai)) {
            _tmpJamMulai = null
          } else {
            _tmpJamMulai = _stmt.getText(_columnIndexOfJamMulai)
          }
          val _tmpJamSelesai: String?
          if (_stmt.isNull(_columnIndexOfJamSelesai)) {
            _tmpJamSelesai = null
          } else {
            _tmpJamSelesai = _stmt.getText(_columnIndexOfJamSelesai)
          }
          val _tmpPertemuanKe: Int
          _tmpPertemuanKe = _stmt.getLong(_columnIndexOfPertemuanKe).toInt()
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCatatan: String?
          if (_stmt.isNull(_columnIndexOfCatatan)) {
            _tmpCatatan = null
          } else {
            _tmpCatatan = _stmt.getText(_columnIndexOfCatatan)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = PertemuanEntity(_tmpId,_tmpIdMapel,_tmpIdKelas,_tmpTanggal,_tmpJamMulai,_tmpJamSelesai,_tmpPertemuanKe,_tmpStatus,_tmpCatatan,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Newest row of a class by id, whatever its status: with ids 2 and 6 where only 2 has status
   * BERLANGSUNG, this returns row 6 while getPertemuanBerlangsungByKelas returns row 2.
   */
  public override suspend fun getTerakhirByKelas(idKelas: Long): PertemuanEntity? {
    val _sql: String = """
        SELECT * FROM pertemuan
        WHERE idKelas = ?
        ORDER BY id DESC
        LIMIT 1
    """.trimIndent()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idKelas)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIdMapel: Int = getColumnIndexOrThrow(_stmt, "idMapel")
        val _columnIndexOfIdKelas: Int = getColumnIndexOrThrow(_stmt, "idKelas")
        val _columnIndexOfTanggal: Int = getColumnIndexOrThrow(_stmt, "tanggal")
        val _columnIndexOfJamMulai: Int = getColumnIndexOrThrow(_stmt, "jamMulai")
        val _columnIndexOfJamSelesai: Int = getColumnIndexOrThrow(_stmt, "jamSelesai")
        val _columnIndexOfPertemuanKe: Int = getColumnIndexOrThrow(_stmt, "pertemuanKe")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCatatan: Int = getColumnIndexOrThrow(_stmt, "catatan")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: PertemuanEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdMapel: Long
          _tmpIdMapel = _stmt.getLong(_columnIndexOfIdMapel)
          val _tmpIdKelas: Long
          _tmpIdKelas = _stmt.getLong(_columnIndexOfIdKelas)
          val _tmpTanggal: String
          _tmpTanggal = _stmt.getText(_columnIndexOfTanggal)
          val _tmpJamMulai: String?
          if (_stmt.isNull(_columnIndexOfJamMulai)) {
            _tmpJamMulai = null
          } else {
            _tmpJamMulai = _stmt.getText(_columnIndexOfJamMulai)
          }
          val _tmpJamSelesai: String?
          if (_stmt.isNull(_columnIndexOfJamSelesai)) {
            _tmpJamSelesai = null
          } else {
            _tmpJamSelesai = _stmt.getText(_columnIndexOfJamSelesai)
          }
          val _tmpPertemuanKe: Int
          _tmpPertemuanKe = _stmt.getLong(_columnIndexOfPertemuanKe).toInt()
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCatatan: String?
          if (_stmt.isNull(_columnIndexOfCatatan)) {
            _tmpCatatan = null
          } else {
            _tmpCatatan = _stmt.getText(_columnIndexOfCatatan)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = PertemuanEntity(_tmpId,_tmpIdMapel,_tmpIdKelas,_tmpTanggal,_tmpJamMulai,_tmpJamSelesai,_tmpPertemuanKe,_tmpStatus,_tmpCatatan,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only the status column and leaves the other fields as they are, unlike update, which
   * rewrites all ten. An unknown id affects no row and raises no error.
   */
  public override suspend fun updateStatus(id: Long, status: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        UPDATE pertemuan
        SET status = ?
        WHERE id = ?
    """.trimIndent()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Placeholders are numbered in SQL order: status is 1, id is 2.
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      // A single step executes the UPDATE; its return value is ignored since the statement yields
      // no rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes by id in a writable transaction; an absent id removes nothing and does not throw. Open
   * Flows on pertemuan re-query after the write.
   */
  public override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM pertemuan WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because every column maps directly to a Long, Int or String, so no TypeConverter
     * classes are involved.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
