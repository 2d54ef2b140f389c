/*
 * Presents a calculator whose digit entry doubles as a password check: when the typed digits alone
 * equal the stored password, it opens MainActivity and closes itself. All button handlers share
 * one StringBuilder holding the expression, plus dotsList (one decimal-point flag per number) and
 * isNumStart. The operator, delete, dot and M handlers keep the last dotsList entry tied to the
 * number being typed. Equals parses the text into numbersList and operatorsList, folds *, ÷ and %
 * first, then applies + and - left to right, and M copies the shown result back in as new input.
 */
package com.priretra.jsq.ui.activity

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.priretra.jsq.R
import com.priretra.jsq.base.BaseActivity
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_calculator.*

class CalculatorActivity : BaseActivity() {

    // The whole expression as typed; it feeds the display, the password comparison and the
    // evaluation.
    private val currentInputNumString = StringBuilder()
    private val numbersList = mutableListOf<Double>()
    private val operatorsList = mutableListOf<String>()
    // Starts with one flag for the first number; the last entry always belongs to the number
    // currently being typed, and dotButtonClicked reads it, so it must not become empty.
    private val dotsList = mutableListOf(false)
    private var isNumStart = true

    override fun getLayoutId(): Int {
        return R.layout.activity_calculator
    }

    override fun initView() {

    }

    override fun initData() {
        // An "isWhere" extra set to true hides the password hint whatever password is stored.
        if (intent.extras != null && intent.extras!!.getBoolean("isWhere", false)) {
            mTvShowPassword.visibility = View.GONE
        } else {
            if (TextUtils.isEmpty(UserInfoConstant.getCdPassword())) {
                mTvShowPassword.visibility = View.GONE
            } else {
                mTvShowPassword.visibility = View.VISIBLE
                mTvShowPassword.text = "您设置的密码为${UserInfoConstant.getCdPassword()}"
            }
        }
        mTvShowPassword.setOnClickListener {
            mTvShowPassword.visibility = View.GONE
        }
    }

    override fun initListener() {

    }

    override fun initObserver() {

    }

    fun numberButtonClicked(view: View) {
        val button = view as TextView
        currentInputNumString.append(button.text)
        processTextView.text = "$currentInputNumString"
        if (isNumStart) {
            isNumStart = false
        }
        // Once any operator is in the input, the digits can no longer match the password, so the
        // user is asked to delete and the comparison is skipped; a leading minus carried in by M
        // also triggers this.
        if (currentInputNumString.toString().contains("+") ||
            currentInputNumString.toString().contains("-") ||
            currentInputNumString.toString().contains("*") ||
            currentInputNumString.toString().contains("÷") ||
            currentInputNumString.toString().contains("%")
        ) {
            ToastUtil.showShort("密码输入有误,请删除后重新输入")
            return
        }
        // Exact string match: with a password of "1234", pressing 1, 2, 3, 4 on empty input opens
        // MainActivity on the fourth press.
        if (UserInfoConstant.getCdPassword() == currentInputNumString.toString()) {
            gotoActivity(MainActivity::class.java)
            finish()
        }
    }

    fun operatorButtonClicked(view: View) {
        val button = view as TextView
        val operator = listOf('+', '-', '*', '÷', '%')
        val number = listOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')
        if (currentInputNumString.isEmpty()) {
            return
        }
        // A trailing operator is replaced, so "5+" followed by * becomes "5*"; the number count is
        // unchanged, so no dot flag is added.
        if (operator.contains(currentInputNumString[currentInputNumString.length - 1])) {
            currentInputNumString.deleteCharAt(currentInputNumString.length - 1)
            currentInputNumString.append(button.text)
        } else if (number.contains(currentInputNumString[currentInputNumString.length - 1])) {
            currentInputNumString.append(button.text.toString())
            processTextView.text = "$currentInputNumString"
            isNumStart = true
            // Start a new dot flag for the next number
            dotsList.add(false)
        } else {
            // Reached when the input ends in '.', e.g. "3.".
            Toast.makeText(this, "此刻不能添加${button.text}!", Toast.LENGTH_SHORT).show()
        }
        processTextView.text = "$currentInputNumString"
        Log.v("myTag", operatorsList.toString())
    }

    fun clearButtonClicked(view: View) {
        currentInputNumString.clear()
        currentInputNumString.append("")
        processTextView.text = "$currentInputNumString"
        resultTextView.text = "$currentInputNumString"
        isNumStart = true
        // Back to the start state of a single flag for the first number.
        dotsList.clear()
        dotsList.add(false)
    }

    fun delButtonClicked(view: View) {
        val operator = listOf('+', '-', '*', '÷', '%')
        if (currentInputNumString.isNotEmpty()) {
            // Deleting an operator returns to the previous number, so the flag that operator added
            // is dropped, e.g. "2.5+" goes back to [true].
            if (operator.contains(currentInputNumString[currentInputNumString.length - 1])) {
                isNumStart = false
                dotsList.removeLast()
            } else if (currentInputNumString[currentInputNumString.length - 1] == '.') {
                dotsList[dotsList.size - 1] = false
            } else if (currentInputNumString.length >= 2 && operator.contains(currentInputNumString[currentInputNumString.length - 2])) {
                isNumStart = true
            } else if (currentInputNumString.length == 1) {
                isNumStart = true
            }
            currentInputNumString.deleteCharAt(currentInputNumString.length - 1)
            processTextView.text = "$currentInputNumString"
        }
    }

    fun dotButtonClicked(view: View) {
        if (!dotsList[dotsList.size - 1]) {
            val button = view as TextView
            // A dot that starts a number, at the start or after an operator, starts it at 0.
            if (currentInputNumString.isEmpty() || !currentInputNumString.last().isDigit()) {
                currentInputNumString.append("0")
            }
            currentInputNumString.append("${button.text}")
            processTextView.text = "$currentInputNumString"
            dotsList[dotsList.size - 1] = true
        }
    }

    fun equalButtonClicked(view: View) {
        var resultDouble: Double
        var firstNumber: Double
        var operator: String
        if (currentInputNumString.isEmpty()) {
            // exit if current input is empty
            resultTextView.text = ""
            return
        }

        val temporaryStringBuilder = StringBuilder()
        val operatorsPriority = listOf("*", "%", "÷")
        val operatorChars = listOf('*', '÷', '%', '+', '-')
        numbersList.clear()
        operatorsList.clear()

        // This splits the input into numbers and the operators between them. For example, "2+3*4"
        // gives numbers [2, 3, 4] and operators [+, *]. A minus at the very start is the first
        // number's sign (M carries a negative result on), not an operator.
        for (i in currentInputNumString.indices) {
            // The i > 0 test keeps a leading '-' in the first number's text, so "-5+2" gives
            // numbers [-5, 2] and operators [+].
            if (i > 0 && operatorChars.contains(currentInputNumString[i])) {
                numbersList.add(temporaryStringBuilder.toString().toDouble())
                operatorsList.add(currentInputNumString[i].toString())
                temporaryStringBuilder.clear()
            } else {
                temporaryStringBuilder.append(currentInputNumString[i])
            }
        }

        // A trailing operator leaves the last number empty, so it is dropped: "2+3*" evaluates as
        // numbers [2, 3] with operators [+].
        if (temporaryStringBuilder.isNotEmpty()) {
            numbersList.add(temporaryStringBuilder.toString().toDouble())
        } else {
            operatorsList.removeLast()
        }

        // pre-processing *, % and ÷
        var index = 0
        // Worked example for "2+3*4-6÷3": numbers [2,3,4,6,3], operators [+,*,-,÷]; * gives
        // [2,12,6,3] with [+,-,÷], then ÷ gives [2,12,2] with [+,-].
        while (index < operatorsList.size) {
            if (operatorsPriority.contains(operatorsList[index])) {
                firstNumber = numbersList[index]
                resultDouble = 0.0
                operator = operatorsList[index]
                // ∗,% and ÷ processing
                when (operator) {
                    "*" -> {
                        resultDouble = firstNumber * numbersList[index + 1]
                    }
                    "÷" -> {
                        resultDouble = firstNumber / numbersList[index + 1]
                    }
                    "%" -> {
                        // Double remainder takes the sign of the left operand: 7%3 is 1.0 and -7%3
                        // is -1.0; division by zero gives Infinity or NaN rather than an
                        // exception.
                        resultDouble = firstNumber % numbersList[index + 1]
                    }
                }
                // remove the operator at current position
                operatorsList.removeAt(index)
                // store the result in place of the right operand
                numbersList[index + 1] = resultDouble
                // delete the previous position as the number has been processed
                numbersList.removeAt(index)
                // the lists shifted left, so the same index is checked again
                continue
            }
            index++
        }

        //calculate results
        var result = numbersList[0]
        numbersList.removeAt(0)
        // Only + and - remain, and after removing the first number numbersList[i] is the right
        // operand of operatorsList[i]; the example above gives 2+12-2 = 12.
        for (i in 0 until operatorsList.size) {
            if (operatorsList[i] == "+") {
                result += numbersList[i]
            } else {
                result -= numbersList[i]
            }
        }

        // Checks the digits after '.': 12.0 gives "0" and prints "12". Values of 10^7 or more
        // print as e.g. "1.0E10", whose tail "0E10" fails the check, so toInt only sees small
        // values; Infinity has no '.' and is shown as is.
        val isInt = result.toString().substring(result.toString().indexOf('.') + 1)
            .all { it == '0' }

        if (isInt) {
            resultTextView.text = result.toInt().toString()
        } else {
            resultTextView.text = "$result"
        }

        Log.v("myTag", "$numbersList")
        Log.v("myTag", operatorsList.toString())
    }

    fun mButtonClicked(view: View) {
        processTextView.text = resultTextView.text
        currentInputNumString.clear()
        currentInputNumString.append("${resultTextView.text}")
        dotsList.clear()
        dotsList.add(false)
        isNumStart = false
        // A result such as "2.5" or "-1.5" already has its decimal point, so further dots are
        // blocked; negative results parse correctly later thanks to the i > 0 rule in equals.
        if (resultTextView.text.toString().indexOf('.') > 0) {
            dotsList[0] = true
        }
    }
}
