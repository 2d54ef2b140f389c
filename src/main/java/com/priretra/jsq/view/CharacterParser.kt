/*
 * One shared parser keeps a pinyin4j format and converts text one character at a time; ü is
 * written as v, and null text gives an empty string.
 */
package com.priretra.jsq.view

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/**
 * Chinese characters become their pinyin (lower case, no tones), other characters stay as they are.
 */
class CharacterParser private constructor() {
    private val format = HanyuPinyinOutputFormat().apply {
        setToneType(HanyuPinyinToneType.WITHOUT_TONE)
        setVCharType(HanyuPinyinVCharType.WITH_V)
    }

    fun getSpelling(text: String?): String {
        val sb = StringBuilder()
        text?.forEach { c ->
            val pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format)
            // A character with no readings is kept as is, and with several readings only the first
            // is used; "a1" stays "a1".
            sb.append(if (pinyin.isNullOrEmpty()) c.toString() else pinyin[0])
        }
        return sb.toString()
    }

    companion object {
        private val parser = CharacterParser()
        fun getInstance() = parser
    }
}
