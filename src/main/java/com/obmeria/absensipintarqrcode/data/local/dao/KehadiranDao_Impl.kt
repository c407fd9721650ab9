/*
 * Implements KehadiranDao on a Room database for attendance rows in the kehadiran table. Rows are
 * written through an insert adapter that is built once in init. One-shot reads and deletes run
 * inside performSuspending, and the list and count queries are exposed as Flows through
 * createFlow, which re-run them when any listed table changes. Each query method prepares a
 * statement on the connection it is given, binds arguments by 1-based index, steps through the
 * results, maps columns into KehadiranEntity or report items, and closes the statement in a
 * finally block. The only state the methods share is the database and that adapter.
 */
package com.obmeria.absensipintarqrcode.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.obmeria.absensipintarqrcode.data.local.entity.KehadiranEntity
import com.obmeria.absensipintarqrcode.data.local.entity.RekapKehadiranItem
import com.obmeria.absensipintarqrcode.data.local.entity.RekapPertemuanItem

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * DAO implementation whose constructor receives the RoomDatabase. Every method routes its SQL
 * through that database, so the class holds no connection or cursor of its own between calls.
 */
@Suppress("UNCHECKED_CAST", "NAME_SHADOWING", "LocalVariableName")
public class KehadiranDao_Impl(
  __db: RoomDatabase,
) : KehadiranDao {
  /**
   * Database that every query, Flow and insert in this class runs against; it is assigned once
   * from the constructor parameter in init.
   */
  private val __db: RoomDatabase

  /**
   * Reusable adapter that turns a KehadiranEntity into one INSERT statement. It is created once in
   * init, and insert() uses it on each call.
   */
  private val __insertAdapterOfKehadiranEntity: EntityInsertAdapter<KehadiranEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfKehadiranEntity = object : EntityInsertAdapter<KehadiranEntity>() {
      // INSERT OR REPLACE removes any row that conflicts with the new one and then inserts.
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid. For example, an
      // entity with id 0 gets a new id, while one with id 7 replaces row 7.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `kehadiran` (`id`,`idPertemuan`,`idSiswa`,`status`,`waktuScan`,`keterangan`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // Bind indexes 1 to 6 must follow the column order in createQuery exactly. Moving a column
      // there without changing these indexes would store values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: KehadiranEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.idPertemuan)
        statement.bindLong(3, entity.idSiswa)
        statement.bindText(4, entity.status)
        statement.bindLong(5, entity.waktuScan)
        // keterangan is the only nullable field in the entity, so it needs an explicit bindNull.
        // bindText takes a non-null String.
        val _tmpKeterangan: String? = entity.keterangan
        if (_tmpKeterangan == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpKeterangan)
        }
      }
    }
  }

  /**
   * Runs as a writable operation inside a transaction and returns the rowid that SQLite reports
   * for the inserted row. Under REPLACE this is the id of the replacement row, not of the row it
   * removed.
   */
  public override suspend fun insert(kehadiran: KehadiranEntity): Long = performSuspending(__db,
      false, true) { _connection ->
    return@performSuspending __insertAdapterOfKehadiranEntity.insertAndReturnId(_connection,
        kehadiran)
  }

  /**
   * Emits every attendance row of one meeting, oldest scan first. The list is re-queried whenever
   * kehadiran is written, and a meeting with no scans emits an empty list.
   */
  public override fun getByPertemuan(idPertemuan: Long): Flow<List<KehadiranEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM kehadiran
        |        WHERE idPertemuan = ?
        |        ORDER BY waktuScan ASC
        |    
        """.trimMargin()
    // The table array limits invalidation to kehadiran; writes to other tables do not trigger a
    // new emission.
    return createFlow(__db, false, arrayOf("kehadiran")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idPertemuan)
        // With SELECT *, column positions depend on the table definition, so each column is looked
        // up by name. A missing column throws instead of silently reading the wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIdPertemuan: Int = getColumnIndexOrThrow(_stmt, "idPertemuan")
        val _columnIndexOfIdSiswa: Int = getColumnIndexOrThrow(_stmt, "idSiswa")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfWaktuScan: Int = getColumnIndexOrThrow(_stmt, "waktuScan")
        val _columnIndexOfKeterangan: Int = getColumnIndexOrThrow(_stmt, "keterangan")
        val _result: MutableList<KehadiranEntity> = mutableListOf()
        // step() advances one row at a time and returns false after the last one, so the loop ends
        // naturally on an empty result.
        while (_stmt.step()) {
          val _item: KehadiranEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdPertemuan: Long
          _tmpIdPertemuan = _stmt.getLong(_columnIndexOfIdPertemuan)
          val _tmpIdSiswa: Long
          _tmpIdSiswa = _stmt.getLong(_columnIndexOfIdSiswa)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpWaktuScan: Long
          _tmpWaktuScan = _stmt.getLong(_columnIndexOfWaktuScan)
          // keterangan may be NULL in the table; isNull is checked first so the entity receives
          // null rather than reading text from a NULL column.
          val _tmpKeterangan: String?
          if (_stmt.isNull(_columnIndexOfKeterangan)) {
            _tmpKeterangan = null
          } else {
            _tmpKeterangan = _stmt.getText(_columnIndexOfKeterangan)
          }
          _item = KehadiranEntity(_tmpId,_tmpIdPertemuan,_tmpIdSiswa,_tmpStatus,_tmpWaktuScan,_tmpKeterangan)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the attendance row for one meeting and student, or null if none exists. The query has
   * LIMIT 1 and no ORDER BY, so if several rows match, which one is returned is not defined by the
   * SQL.
   */
  public override suspend fun findAttendance(idPertemuan: Long, idSiswa: Long): KehadiranEntity? {
    val _sql: String = """
        |
        |        SELECT * FROM kehadiran
        |        WHERE idPertemuan = ?
        |        AND idSiswa = ?
        |        LIMIT 1
        |    
        """.trimMargin()
    // The first flag marks this as a read-only operation and the second means no transaction is
    // opened; reads do not need one.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idPertemuan)
        _argIndex = 2
        _stmt.bindLong(_argIndex, idSiswa)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIdPertemuan: Int = getColumnIndexOrThrow(_stmt, "idPertemuan")
        val _columnIndexOfIdSiswa: Int = getColumnIndexOrThrow(_stmt, "idSiswa")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfWaktuScan: Int = getColumnIndexOrThrow(_stmt, "waktuScan")
        val _columnIndexOfKeterangan: Int = getColumnIndexOrThrow(_stmt, "keterangan")
        val _result: KehadiranEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdPertemuan: Long
          _tmpIdPertemuan = _stmt.getLong(_columnIndexOfIdPertemuan)
          val _tmpIdSiswa: Long
          _tmpIdSiswa = _stmt.getLong(_columnIndexOfIdSiswa)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpWaktuScan: Long
          _tmpWaktuScan = _stmt.getLong(_columnIndexOfWaktuScan)
          val _tmpKeterangan: String?
          if (_stmt.isNull(_columnIndexOfKeterangan)) {
            _tmpKeterangan = null
          } else {
            _tmpKeterangan = _stmt.getText(_columnIndexOfKeterangan)
          }
          _result = KehadiranEntity(_tmpId,_tmpIdPertemuan,_tmpIdSiswa,_tmpStatus,_tmpWaktuScan,_tmpKeterangan)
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
   * Answers whether any row exists for the pair, whatever its status. A row with a status other
   * than HADIR still counts as present here.
   */
  public override suspend fun isAlreadyPresent(idPertemuan: Long, idSiswa: Long): Boolean {
    val _sql: String = """
        |
        |        SELECT EXISTS(
        |            SELECT 1 FROM kehadiran
        |            WHERE idPertemuan = ?
        |            AND idSiswa = ?
        |        )
        |    
        """.trimMargin()
    // Read-only and without a transaction, like the other one-shot reads.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idPertemuan)
        _argIndex = 2
        _stmt.bindLong(_argIndex, idSiswa)
        val _result: Boolean
        // SELECT EXISTS always yields exactly one row holding 1 or 0, so the else branch is only a
        // fallback. For example, a value of 1 becomes true.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds one summary row per meeting. totalSiswa counts the active students of the meeting's
   * class, totalHadir counts those with a HADIR record, and totalBelumHadir is the difference. The
   * CASE yields NULL for other statuses and for students with no kehadiran row (from the LEFT
   * JOIN), and COUNT skips NULLs. DISTINCT stops a student with two HADIR rows from counting
   * twice. Example: 30 active students, 24 of them with HADIR and one of those scanned twice,
   * gives 30, 24 and 6.
   */
  public override fun getRekapPertemuan(): Flow<List<RekapPertemuanItem>> {
    val _sql: String = """
        |
        |    SELECT
        |        pertemuan.id AS idPertemuan,
        |
        |        pertemuan.idKelas AS idKelas,
        |
        |        pertemuan.idMapel AS idMapel,
        |
        |        kelas.namaKelas AS namaKelas,
        |
        |        mapel.namaMapel AS namaMapel,
        |
        |        pertemuan.tanggal AS tanggal,
        |
        |        pertemuan.jamMulai AS jamMulai,
        |
        |        pertemuan.jamSelesai AS jamSelesai,
        |
        |        pertemuan.pertemuanKe AS pertemuanKe,
        |
        |        pertemuan.status AS statusPertemuan,
        |
        |        COUNT(DISTINCT siswa.id) AS totalSiswa,
        |
        |        COUNT(
        |            DISTINCT CASE
        |                WHEN kehadiran.status = 'HADIR'
        |                THEN siswa.id
        |            END
        |        ) AS totalHadir,
        |
        |        (
        |            COUNT(DISTINCT siswa.id)
        |            -
        |            COUNT(
        |                DISTINCT CASE
        |                    WHEN kehadiran.status = 'HADIR'
        |                    THEN siswa.id
        |                END
        |            )
        |        ) AS totalBelumHadir
        |
        |    FROM pertemuan
        |
        |    INNER JOIN kelas
        |        ON kelas.id = pertemuan.idKelas
        |
        |    INNER JOIN mapel
        |        ON mapel.id = pertemuan.idMapel
        |
        |    INNER JOIN siswa
        |        ON siswa.idKelas = pertemuan.idKelas
        |        AND siswa.aktif = 1
        |
        |    LEFT JOIN kehadiran
        |        ON kehadiran.idPertemuan = pertemuan.id
        |        AND kehadiran.idSiswa = siswa.id
        |
        |    GROUP BY
        |        pertemuan.id,
        |        pertemuan.idKelas,
        |        pertemuan.idMapel,
        |        kelas.namaKelas,
        |        mapel.namaMapel,
        |        pertemuan.tanggal,
        |        pertemuan.jamMulai,
        |        pertemuan.jamSelesai,
        |        pertemuan.pertemuanKe,
        |        pertemuan.status
        |
        |    ORDER BY
        |        pertemuan.tanggal DESC,
        |        pertemuan.id DESC
        |
        """.trimMargin()
    // Any write to these five tables re-runs the summary. Because the query uses INNER JOIN siswa,
    // a meeting whose class has no active student does not appear in the result at all.
    return createFlow(__db, false, arrayOf("pertemuan", "kelas", "mapel", "siswa", "kehadiran"))
        { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The SELECT lists its aliases explicitly, so positions are fixed at 0 to 12. Reordering
        // or adding a column in the SQL requires changing these indexes to match.
        val _columnIndexOfIdPertemuan: Int = 0
        val _columnIndexOfIdKelas: Int = 1
        val _columnIndexOfIdMapel: Int = 2
        val _columnIndexOfNamaKelas: Int = 3
        val _columnIndexOfNamaMapel: Int = 4
        val _columnIndexOfTanggal: Int = 5
        val _columnIndexOfJamMulai: Int = 6
        val _columnIndexOfJamSelesai: Int = 7
        val _columnIndexOfPertemuanKe: Int = 8
        val _columnIndexOfStatusPertemuan: Int = 9
        val _columnIndexOfTotalSiswa: Int = 10
        val _columnIndexOfTotalHadir: Int = 11
        val _columnIndexOfTotalBelumHadir: Int = 12
        val _result: MutableList<RekapPertemuanItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: RekapPertemuanItem
          val _tmpIdPertemuan: Long
          _tmpIdPertemuan = _stmt.getLong(_columnIndexOfIdPertemuan)
          val _tmpIdKelas: Long
          _tmpIdKelas = _stmt.getLong(_columnIndexOfIdKelas)
          val _tmpIdMapel: Long
          _tmpIdMapel = _stmt.getLong(_columnIndexOfIdMapel)
          val _tmpNamaKelas: String
          _tmpNamaKelas = _stmt.getText(_columnIndexOfNamaKelas)
          val _tmpNamaMapel: String
          _tmpNamaMapel = _stmt.getText(_columnIndexOfNamaMapel)
          val _tmpTanggal: String
          _tmpTanggal = _stmt.getText(_columnIndexOfTanggal)
          // jamMulai and jamSelesai may be NULL, so they are read through isNull checks. The other
          // text columns are read directly as non-null values.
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
          // SQLite returns integers as Long, and these values are narrowed to Int for
          // RekapPertemuanItem. The same applies to the three counts below.
          _tmpPertemuanKe = _stmt.getLong(_columnIndexOfPertemuanKe).toInt()
          val _tmpStatusPertemuan: String
          _tmpStatusPertemuan = _stmt.getText(_columnIndexOfStatusPertemuan)
          val _tmpTotalSiswa: Int
          _tmpTotalSiswa = _stmt.getLong(_columnIndexOfTotalSiswa).toInt()
          val _tmpTotalHadir: Int
          _tmpTotalHadir = _stmt.getLong(_columnIndexOfTotalHadir).toInt()
          val _tmpTotalBelumHadir: Int
          _tmpTotalBelumHadir = _stmt.getLong(_columnIndexOfTotalBelumHadir).toInt()
          _item =
              RekapPertemuanItem(_tmpIdPertemuan,_tmpIdKelas,_tmpIdMapel,_tmpNamaKelas,_tmpNamaMapel,_tmpTanggal,_tmpJamMulai,_tmpJamSelesai,_tmpPertemuanKe,_tmpStatusPertemuan,_tmpTotalSiswa,_tmpTotalHadir,_tmpTotalBelumHadir)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts rows rather than distinct students, so a student with two HADIR rows in the same
   * meeting adds 2 here but only 1 to totalHadir in getRekapPertemuan.
   */
  public override suspend fun getTotalHadir(idPertemuan: Long): Int {
    val _sql: String = """
        |
        |        SELECT COUNT(*) FROM kehadiran
        |        WHERE idPertemuan = ?
        |        AND status = 'HADIR'
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idPertemuan)
        val _result: Int
        // COUNT(*) always returns one row, even when no rows match. The 0 branch is therefore only
        // a fallback; an unmatched meeting id yields 0 through the first branch.
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts distinct students with a HADIR scan on the device's current local day. waktuScan is
   * treated as milliseconds and divided by 1000 to get Unix seconds; for example, 90061000 becomes
   * 90061. Both sides are converted to a local date before they are compared.
   */
  public override fun getTotalHadirHariIni(): Flow<Int> {
    val _sql: String = """
        |
        |    SELECT COUNT(DISTINCT idSiswa)
        |    FROM kehadiran
        |    WHERE status = 'HADIR'
        |    AND date(waktuScan / 1000, 'unixepoch', 'localtime')
        |        = date('now', 'localtime')
        |
        """.trimMargin()
    // Only writes to kehadiran trigger a new emission. The comparison with date('now') is
    // evaluated each time the query runs.
    return createFlow(__db, false, arrayOf("kehadiran")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts all rows for the meeting, whatever their status. It therefore includes non-HADIR rows,
   * which getTotalHadir leaves out.
   */
  public override suspend fun getTotalKehadiran(idPertemuan: Long): Int {
    val _sql: String = """
        |
        |        SELECT COUNT(*) FROM kehadiran
        |        WHERE idPertemuan = ?
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idPertemuan)
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists every attendance record with its student, class, subject and meeting details, newest
   * meeting date first and latest scan first within a date. Because all joins are INNER, a record
   * whose meeting, student, class or subject row is missing is left out of the list.
   */
  public override fun getSemuaRekap(): Flow<List<RekapKehadiranItem>> {
    val _sql: String = """
        |
        |        SELECT
        |            kehadiran.id AS idKehadiran,
        |            kehadiran.idPertemuan AS idPertemuan,
        |            kehadiran.idSiswa AS idSiswa,
        |
        |            siswa.namaSiswa AS namaSiswa,
        |            siswa.nis AS nis,
        |            siswa.nisn AS nisn,
        |
        |            kelas.namaKelas AS namaKelas,
        |            mapel.namaMapel AS namaMapel,
        |
        |            pertemuan.tanggal AS tanggal,
        |            pertemuan.jamMulai AS jamMulai,
        |            pertemuan.jamSelesai AS jamSelesai,
        |            pertemuan.pertemuanKe AS pertemuanKe,
        |
        |            kehadiran.status AS status,
        |            kehadiran.waktuScan AS waktuScan,
        |            kehadiran.keterangan AS keterangan
        |
        |        FROM kehadiran
        |
        |        INNER JOIN pertemuan
        |            ON pertemuan.id = kehadiran.idPertemuan
        |
        |        INNER JOIN siswa
        |            ON siswa.id = kehadiran.idSiswa
        |
        |        INNER JOIN kelas
        |            ON kelas.id = pertemuan.idKelas
        |
        |        INNER JOIN mapel
        |            ON mapel.id = pertemuan.idMapel
        |
        |        ORDER BY
        |            pertemuan.tanggal DESC,
        |            kehadiran.waktuScan DESC
        |    
        """.trimMargin()
    // The list is re-queried when any of the five joined tables changes, so renaming a student or
    // class updates it too.
    return createFlow(__db, false, arrayOf("kehadiran", "pertemuan", "siswa", "kelas", "mapel"))
        { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // These fixed positions 0 to 14 mirror the order of the aliases in the SELECT and must
        // change with it.
        val _columnIndexOfIdKehadiran: Int = 0
        val _columnIndexOfIdPertemuan: Int = 1
        val _columnIndexOfIdSiswa: Int = 2
        val _columnIndexOfNamaSiswa: Int = 3
        val _columnIndexOfNis: Int = 4
        val _columnIndexOfNisn: Int = 5
        val _columnIndexOfNamaKelas: Int = 6
        val _columnIndexOfNamaMapel: Int = 7
        val _columnIndexOfTanggal: Int = 8
        val _columnIndexOfJamMulai: Int = 9
        val _columnIndexOfJamSelesai: Int = 10
        val _columnIndexOfPertemuanKe: Int = 11
        val _columnIndexOfStatus: Int = 12
        val _columnIndexOfWaktuScan: Int = 13
        val _columnIndexOfKeterangan: Int = 14
        val _result: MutableList<RekapKehadiranItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: RekapKehadiranItem
          val _tmpIdKehadiran: Long
          _tmpIdKehadiran = _stmt.getLong(_columnIndexOfIdKehadiran)
          val _tmpIdPertemuan: Long
          _tmpIdPertemuan = _stmt.getLong(_columnIndexOfIdPertemuan)
          val _tmpIdSiswa: Long
          _tmpIdSiswa = _stmt.getLong(_columnIndexOfIdSiswa)
          val _tmpNamaSiswa: String
          _tmpNamaSiswa = _stmt.getText(_columnIndexOfNamaSiswa)
          // nis and nisn can be NULL in siswa, so each is checked before it is read as text.
          val _tmpNis: String?
          if (_stmt.isNull(_columnIndexOfNis)) {
            _tmpNis = null
          } else {
            _tmpNis = _stmt.getText(_columnIndexOfNis)
          }
          val _tmpNisn: String?
          if (_stmt.isNull(_columnIndexOfNisn)) {
            _tmpNisn = null
          } else {
            _tmpNisn = _stmt.getText(_columnIndexOfNisn)
          }
          val _tmpNamaKelas: String
          _tmpNamaKelas = _stmt.getText(_columnIndexOfNamaKelas)
          val _tmpNamaMapel: String
          _tmpNamaMapel = _stmt.getText(_columnIndexOfNamaMapel)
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
          val _tmpWaktuScan: Long
          _tmpWaktuScan = _stmt.getLong(_columnIndexOfWaktuScan)
          val _tmpKeterangan: String?
          if (_stmt.isNull(_columnIndexOfKeterangan)) {
            _tmpKeterangan = null
          } else {
            _tmpKeterangan = _stmt.getText(_columnIndexOfKeterangan)
          }
          // The constructor arguments are positional and follow the SELECT order. Reordering
          // fields in RekapKehadiranItem would mismatch them without a compile error wherever
          // adjacent parameters share a type.
          _item = RekapKehadiranItem(_tmpIdKehadiran,_tmpIdPertemuan,_tmpIdSiswa,_tmpNamaSiswa,_tmpNis,_tmpNisn,_tmpNamaKelas,_tmpNamaMapel,_tmpTanggal,_tmpJamMulai,_tmpJamSelesai,_tmpPertemuanKe,_tmpStatus,_tmpWaktuScan,_tmpKeterangan)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes at most one row, by primary key, inside a write transaction. An id with no matching
   * row changes nothing and raises no error.
   */
  public override suspend fun deleteById(id: Long) {
    val _sql: String = """
        |
        |        DELETE FROM kehadiran
        |        WHERE id = ?
        |    
        """.trimMargin()
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // A DELETE produces no result rows, so a single step executes it completely.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every attendance row of the given meeting in one statement within a write transaction.
   * A meeting with no rows is a no-op.
   */
  public override suspend fun deleteByPertemuan(idPertemuan: Long) {
    val _sql: String = """
        |
        |        DELETE FROM kehadiran
        |        WHERE idPertemuan = ?
        |    
        """.trimMargin()
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, idPertemuan)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports the type converter classes this DAO depends on. The list is empty because every column
   * maps directly to Long, Int or String.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
