/*
 * Stores medicines, intake records and per-date memos as three JSON arrays in one private
 * SharedPreferences file, converting them with Gson. Every change reads the whole list, edits it
 * in memory and writes the whole list back under its key. Writes use apply(), which updates the
 * in-memory preferences at once, so a load right after a save sees the change. A missing key loads
 * as an empty list.
 */
package com.evvelia.puncmedi

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class MedicineDataManager(private val context: Context) {

    private val sharedPreferences = context.getSharedPreferences("medicine_data", Context.MODE_PRIVATE)
    private val gson = Gson()

    companion object {
        private const val KEY_MEDICINES = "medicines"
        private const val KEY_MEDICINE_MEMOS = "medicine_memos"
        private const val KEY_RECORDS = "records"
    }

    // 保存药物列表
    fun saveMedicines(medicines: List<MedicineItem>) {
        val json = gson.toJson(medicines)
        sharedPreferences.edit().putString(KEY_MEDICINES, json).apply()
    }

    // 读取药物列表
    fun loadMedicines(): List<MedicineItem> {
        val json = sharedPreferences.getString(KEY_MEDICINES, null)
        return if (json != null) {
            // The anonymous TypeToken subclass keeps the generic element type that erasure would
            // drop, so Gson builds MedicineItem objects instead of maps.
            val type = object : TypeToken<List<MedicineItem>>() {}.type
            gson.fromJson(json, type)
        } else {
            emptyList()
        }
    }

    // 添加药物
    fun addMedicine(medicine: MedicineItem) {
        val medicines = loadMedicines().toMutableList()
        medicines.add(medicine)
        saveMedicines(medicines)
    }

    // 删除药物
    fun removeMedicine(medicineId: String) {
        val medicines = loadMedicines().toMutableList()
        // Drops every entry with this id, so duplicates all go. An unknown id rewrites the list
        // unchanged.
        medicines.removeAll { it.id == medicineId }
        saveMedicines(medicines)
    }

    // 更新药物
    fun updateMedicine(updatedMedicine: MedicineItem) {
        val medicines = loadMedicines().toMutableList()
        val index = medicines.indexOfFirst { it.id == updatedMedicine.id }
        // Only the first matching id is replaced, in its old position. With no match nothing is
        // written.
        if (index != -1) {
            medicines[index] = updatedMedicine
            saveMedicines(medicines)
        }
    }

    // 保存服药记录
    fun saveRecord(record: MedicineRecord) {
        val records = loadRecords().toMutableList()
        records.add(record)
        saveRecords(records)
    }

    private fun saveRecords(records: List<MedicineRecord>) {
        val json = gson.toJson(records)
        sharedPreferences.edit().putString(KEY_RECORDS, json).apply()
    }

    // 读取服药记录
    fun loadRecords(): List<MedicineRecord> {
        val json = sharedPreferences.getString(KEY_RECORDS, null)
        return if (json != null) {
            val type = object : TypeToken<List<MedicineRecord>>() {}.type
            gson.fromJson(json, type)
        } else {
            emptyList()
        }
    }

    // 获取特定药物的服药记录
    fun getRecordsForMedicine(medicineId: String): List<MedicineRecord> {
        // Scans the full stored list on each call. Records keep their stored order.
        return loadRecords().filter { it.medicineId == medicineId }
    }

    // 删除一条服药记录
    fun removeRecord(record: MedicineRecord) {
        val records = loadRecords().toMutableList()
        // Removes only the first element equal to the argument by its equals().
        records.remove(record)
        saveRecords(records)
    }

    // 对外暴露的保存全部记录方法
    fun saveRecordsPublic(records: List<MedicineRecord>) {
        // Overwrites all stored records with the given list, replacing rather than merging.
        saveRecords(records)
    }

    // 保存每日药物备注
    fun saveDailyMemo(date: String, memo: String) {
        val memos = loadDailyMemos().toMutableList()
        // Keeps one memo per date: a repeated date overwrites the old memo in place instead of
        // adding a second entry.
        val existingIndex = memos.indexOfFirst { it.date == date }

        val newMemo = DailyMedicineMemo(date, memo)

        if (existingIndex != -1) {
            memos[existingIndex] = newMemo
        } else {
            memos.add(newMemo)
        }

        val json = gson.toJson(memos)
        sharedPreferences.edit().putString(KEY_MEDICINE_MEMOS, json).apply()
    }

    // 读取每日药物备注
    fun loadDailyMemos(): List<DailyMedicineMemo> {
        val json = sharedPreferences.getString(KEY_MEDICINE_MEMOS, null)
        return if (json != null) {
            val type = object : TypeToken<List<DailyMedicineMemo>>() {}.type
            gson.fromJson(json, type)
        } else {
            emptyList()
        }
    }

    // 获取特定日期的备注
    fun getMemoForDate(date: String): String {
        // A date with no saved memo yields an empty string rather than null.
        return loadDailyMemos().find { it.date == date }?.memo ?: ""
    }
}
