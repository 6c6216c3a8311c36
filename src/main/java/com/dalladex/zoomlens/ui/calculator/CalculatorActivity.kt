/*
 * A large-key calculator. Digit and point keys go through MultiActionClickListener, which edits
 * currentInput; the operator keys, equals and clear are handled here, evaluating left to right.
 */
package com.dalladex.zoomlens.ui.calculator

import android.os.Bundle
import android.widget.Button
import android.widget.GridLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.listeners.MultiActionClickListener
import com.dalladex.zoomlens.R
import java.math.BigDecimal

/**
 * Keys are built in code into the keypad grid, and every key writes to the one currentInput
 * buffer; evaluate leaves its result there for further input.
 */
class CalculatorActivity : AppCompatActivity() {

    /**
     * Public, with the two flags below, since MultiActionClickListener receives this activity.
     */
    var currentInput = StringBuilder("0")
    var clearOnNextInput = false
    var lastInputWasOperator = false
    private lateinit var display: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calculator)
        display = findViewById(R.id.tvDisplay)
        val keypad = findViewById<GridLayout>(R.id.keypad)
        for (key in listOf("7", "8", "9", "+", "4", "5", "6", "-", "1", "2", "3", "=", "0", ".", "C")) {
            val button = Button(this).apply { text = key; textSize = 28f }
            when (key) {
                "+", "-" -> button.setOnClickListener { appendOperator(key) }
                "=" -> button.setOnClickListener { evaluate() }
                "C" -> button.setOnClickListener { currentInput = StringBuilder("0"); updateDisplay() }
                else -> button.setOnClickListener(MultiActionClickListener(this, key, 1, button))
            }
            keypad.addView(button)
        }
        updateDisplay()
    }

    fun updateDisplay() {
        display.text = currentInput.toString()
    }

    private fun appendOperator(op: String) {
        clearOnNextInput = false
        // "8+" followed by "-" drops the "+" and gives "8-", so the newer operator replaces the
        // older one.
        if (lastInputWasOperator) currentInput.setLength(currentInput.length - 1)
        currentInput.append(op)
        lastInputWasOperator = true
        updateDisplay()
    }

    private fun evaluate() {
        // Each match is an optional sign followed by the characters up to the next sign: "12+3-4"
        // gives "12", "+3" and "-4", which sum to 11. A trailing operator is left out, so "5+"
        // gives 5.
        val parts = Regex("[+-]?[^+-]+").findAll(currentInput.toString()).map { it.value }.toList()
        val result = try {
            // stripTrailingZeros turns 2.50 into 2.5 but also turns 10 into 1E+1, which
            // toPlainString prints as "10". A term that is not a number, such as a lone ".",
            // raises NumberFormatException and the result becomes "0".
            parts.fold(BigDecimal.ZERO) { sum, part -> sum + BigDecimal(part) }.stripTrailingZeros().toPlainString()
        } catch (e: NumberFormatException) {
            "0"
        }
        currentInput = StringBuilder(result)
        clearOnNextInput = true
        lastInputWasOperator = false
        updateDisplay()
    }
}
