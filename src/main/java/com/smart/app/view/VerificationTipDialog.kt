/*
 * Shows a bottom-sheet tip whose scrollable text is built from four string resources, the first
 * formatted with the "verification_account" argument. Two toggle views, difference and praise,
 * keep their selection in the two public fields and in shared preferences, so the choice survives
 * reopening. Each click also notifies the optional OnActionClick listener, which should be set
 * before the user interacts.
 */
package com.smart.app.view

import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView

import com.smart.app.R
import com.smart.common.base.BaseBottomDialogFragment
import com.smart.common.utils.SharedPreferencesUtil

class VerificationTipDialog: BaseBottomDialogFragment() {


    override fun getContentViewResId(): Int {
        return R.layout.dialog_verification_tip
    }

    override fun initView(contentView: View?) {


        // requireArguments throws if no arguments bundle was set; a missing key gives null, which
        // is then formatted into the first string.
        val verificationAccount = requireArguments()["verification_account"]
        // These loads overwrite any values assigned to the public fields before the view is built.
        isPraiseSelect = SharedPreferencesUtil.getBoolean(context, "verification_tip_praise", false)
        isDifferenceSelect = SharedPreferencesUtil.getBoolean(context, "verification_tip_difference", false)

        val tvVerificationTipContent = contentView?.findViewById<TextView>(R.id.tv_verification_tip_content)
        // Lets the tip text scroll inside the TextView when it is taller than the view.
        tvVerificationTipContent!!.movementMethod = ScrollingMovementMethod.getInstance()
        val tvVerificationTip = contentView!!.findViewById<TextView>(R.id.tv_verification_tip_content)!!
        val tvDifference = contentView.findViewById<TextView>(R.id.tv_difference)!!
        val tvPraize = contentView.findViewById<TextView>(R.id.tv_praize)!!
        val tvOneKeyFeedback = contentView.findViewById<TextView>(R.id.tv_one_key_feedback)!!
        val builder = StringBuilder()
        // Each paragraph is followed by two newlines, so the text ends with a blank line.
        builder.append(resources.getString(R.string.register_nocode_tips, verificationAccount)).append("\n").append("\n")
            .append(resources.getString(R.string.register_check_email)).append("\n").append("\n")
            .append(resources.getString(R.string.register_check_email_tips)).append("\n").append("\n")
            .append(resources.getString(R.string.register_email_suggest)).append("\n").append("\n")
        tvVerificationTip.text = builder.toString()
        // "Difference" and "praise" are mutually exclusive; each choice is persisted
        tvDifference.isSelected = isDifferenceSelect
        tvDifference.setOnClickListener {
            // Clicking an already selected difference deselects it, leaving both toggles off.
            isDifferenceSelect = !isDifferenceSelect
            SharedPreferencesUtil.putBoolean(context, "verification_tip_difference", isDifferenceSelect)
            tvDifference.isSelected = isDifferenceSelect
            if (isPraiseSelect){
                isPraiseSelect = false
                SharedPreferencesUtil.putBoolean(context, "verification_tip_praise",isPraiseSelect)
                tvPraize.isSelected = isPraiseSelect
            }
            // The listener is called on every click, including deselection, and is skipped when
            // none is set.
            onActionClick?.onDifferenceClick()
        }
        tvPraize.isSelected = isPraiseSelect
        tvPraize.setOnClickListener {
            isPraiseSelect = !isPraiseSelect
            tvPraize.isSelected = isPraiseSelect
            SharedPreferencesUtil.putBoolean(context, "verification_tip_praise",isPraiseSelect)
            if (isDifferenceSelect){
                isDifferenceSelect = false
                SharedPreferencesUtil.putBoolean(context, "verification_tip_difference",isDifferenceSelect)
                tvDifference.isSelected = isDifferenceSelect
            }
            onActionClick?.onPraiseClick()
        }
        tvOneKeyFeedback.setOnClickListener {
            // The dialog is dismissed before the listener is notified.
            dismiss()
            onActionClick?.onFeedBackClick()
        }

    }


    interface OnActionClick{
        fun onDifferenceClick()
        fun onPraiseClick()
        fun onFeedBackClick()
    }

    private var onActionClick:OnActionClick? =null

    fun setOnActionClick(onActionClick: OnActionClick) {
        this.onActionClick = onActionClick
    }

    var isPraiseSelect = false
    var isDifferenceSelect = false
}
