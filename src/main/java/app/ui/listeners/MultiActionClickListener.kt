/*
 * One click listener serves three unrelated buttons: action picks the behaviour, and each branch
 * casts target, context and extra to different types. Action 0 opens the immersive reader for a
 * document. Action 1 edits the calculator's input buffer and flags, which CalculatorActivity owns.
 * Any other action checks the add-drug dialog's fields and saves a record. A wrong pairing of
 * action and argument types is not caught at construction and only throws ClassCastException when
 * the button is clicked.
 */
package app.ui.listeners

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button

import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.data.drugaccount.DrugAccountRecord
import com.dalladex.zoomlens.data.drugaccount.DrugAccountStorage
import com.dalladex.zoomlens.data.mock.ReaderDocument
import com.dalladex.zoomlens.databinding.DialogAddDrugRecordBinding
import com.dalladex.zoomlens.ui.calculator.CalculatorActivity
import com.dalladex.zoomlens.ui.lifeaccount.LifeAccountFragment
import com.dalladex.zoomlens.ui.reader.ImmersiveReaderActivity
import com.dalladex.zoomlens.ui.toolbox.ToolboxFragment

/** [extra] 动作数据；[action]=0 打开沉浸阅读（[target]=ToolboxFragment, [context]=Context, [extra]=ReaderDocument）；action=1 计算器数字输入（[target]=CalculatorActivity, [context]=String num, [extra]=Button）；其他 action 添加药品记录保存（[target]=DialogAddDrugRecordBinding, [context]=LifeAccountFragment, [extra]=Dialog）。 */
class MultiActionClickListener(val target: Any, val context: Any, val action: Int, val extra: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            // The fragment starts the activity, passing its own context, a fixed -1 and only the
            // document's id rather than the document itself.
            0 -> {
                (target as ToolboxFragment).startActivity(
                    ImmersiveReaderActivity.ImmersiveReaderIntents.create(
                        context as Context,
                        -1,
                        (extra as ReaderDocument).id
                    )
                )
            }
            1 -> {
                val activity = target as CalculatorActivity
                val num = context as String
                val btn = extra as Button
                // Haptic feedback fires on every press, even when the length cap below rejects the
                // input.
                btn.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY)
                // The flag makes the next digit start a fresh buffer instead of appending to the
                // shown result, and it is cleared so that only one press resets the buffer.
                if (activity.clearOnNextInput) {
                    activity.currentInput = StringBuilder()
                    activity.clearOnNextInput = false
                }
                // Once the buffer holds 32 characters, further presses are dropped without
                // redrawing.
                if (activity.currentInput.length < 32) {
                    // A lone "0" is replaced, so pressing 5 gives "5" rather than "05", while "."
                    // extends it to "0.".
                    if (activity.currentInput.toString() == "0" && num != ".") {
                        activity.currentInput = StringBuilder(num)
                    } else {
                        activity.currentInput.append(num)
                    }
                    // Records that a digit came last, then redraws from the updated buffer.
                    activity.lastInputWasOperator = false
                    activity.updateDisplay()
                }
            }
            else -> {
                val binding = target as DialogAddDrugRecordBinding
                val fragment = context as LifeAccountFragment
                val dialog = extra as Dialog
                // All fields are trimmed, so a name of only spaces counts as empty; the note may
                // stay empty.
                val name = binding.nameInput.text.toString().trim()
                val amountStr = binding.amountInput.text.toString().trim()
                val note = binding.noteInput.text.toString().trim()
                // Checks stop at the first failure: an empty name sets only the name error, and an
                // empty amount sets only the amount error.
                if (name.isEmpty()) binding.nameInput.error = fragment.getString(R.string.life_drug_name) else if (amountStr.isEmpty()) binding.amountInput.error = fragment.getString(R.string.life_drug_amount_hint) else {
                    val amount = amountStr.toDoubleOrNull()
                    // A non-numeric text such as "abc" gives null, and "0" or "-3" fail the sign
                    // test; all of these get the invalid-amount error, while "2.5" is saved.
                    if (amount != null && !(amount <= 0.0)) {
                        // The record is stored before the dialog closes and the list refreshes, so
                        // the refreshed list already contains it.
                        DrugAccountStorage.saveRecord(DrugAccountRecord(name = name, amount = amount, timestampMillis = System.currentTimeMillis(), note = note))
                        dialog.dismiss()
                        fragment.refreshRecords()
                        // requireContext throws if the fragment is no longer attached at this
                        // point.
                        android.widget.Toast.makeText(fragment.requireContext(), "添加成功", android.widget.Toast.LENGTH_SHORT).show()
                    } else binding.amountInput.error = "请输入有效金额"
                }
            }
        }
    }
}
