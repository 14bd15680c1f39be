/*
 * Gives a MedicineItem a display name, using a generated default when the stored name is blank.
 */
package com.evvelia.puncmedi

import android.content.Context

/**
 * MedicineItem拡張関数: グローバルにアクセス可能
 * 基本表示名（アラーム時間なし）を取得
 */
fun MedicineItem.getDisplayName(context: Context): String {
    // isBlank also treats whitespace-only names as missing.
    return if (name.isBlank()) {
        MedicineItemFactory.generateDefaultName(context)
    } else {
        name
    }
}
