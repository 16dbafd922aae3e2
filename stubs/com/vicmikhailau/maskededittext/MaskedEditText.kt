// Stand-in for MaskedEditText (com.vicmikhailau.maskededittext): an EditText that formats its text with a
// mask as it is typed. In the mask '#' takes a digit and every other character is written as it stands;
// the literals before the first digit are always shown, later ones once a digit follows them.
package com.vicmikhailau.maskededittext

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet

open class MaskedEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    private var mask: String? = null

    /** The digits typed into the '#' places, without the mask's own characters. */
    val unMaskedText: String
        get() = mask?.let { digits(it, current) } ?: current

    private val current: String
        get() = text?.toString().orEmpty()

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val m = mask ?: return
                val formatted = format(m, digits(m, s))
                // The formatted text formats to itself, so the change made here ends the round.
                if (formatted == s.toString()) return
                s.replace(0, s.length, formatted)
                setSelection(s.length)
            }
        })
    }

    fun setMask(mask: String) {
        this.mask = mask
        setText(current)
    }

    /** Walks the text along the mask: characters matching the literal due at that place are skipped. */
    private fun digits(mask: String, s: CharSequence): String {
        val out = StringBuilder()
        var j = 0
        for (c in s) {
            if (j < mask.length && mask[j] != '#' && c == mask[j]) {
                j++
            } else if (c.isDigit()) {
                out.append(c)
                val next = mask.indexOf('#', j)
                j = if (next < 0) mask.length else next + 1
            }
        }
        return out.toString()
    }

    private fun format(mask: String, digits: String): String {
        val out = StringBuilder()
        var i = 0
        for (c in mask) {
            if (c == '#') {
                if (i == digits.length) break
                out.append(digits[i++])
            } else if (i == 0 || i < digits.length) {
                out.append(c)
            }
        }
        return out.toString()
    }
}
