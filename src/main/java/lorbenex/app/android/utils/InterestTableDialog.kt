/*
 * Shows a centred dialog with the interest table from an InterestInfoBean. The constructor
 * inflates the layout, fills the two title texts, and hands the table rows to an
 * InterestTableAdapter on a vertical RecyclerView with thin dividers. show() then makes the window
 * full width with wrapped height.
 */
package lorbenex.app.android.utils

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lorbenex.app.android.R
import lorbenex.app.android.bean.InterestInfoBean
import lorbenex.app.android.ui.usercenter.adapter.InterestTableAdapter
import lorbenex.app.android.view.decoration.SpacesItemDecoration

class InterestTableDialog(context: Context, bean: InterestInfoBean) : Dialog(context) {

    init {
        setContentView(R.layout.interest_table_dialog)
        // The close icon is the in-layout way to dismiss the dialog.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_content1).text=bean.code.interestTable.title
        findViewById<TextView>(R.id.tv_content2).text=bean.code.interestTable.s_title
        val adapter= InterestTableAdapter()
        findViewById<RecyclerView>(R.id.interest_table_view).adapter=adapter
        findViewById<RecyclerView>(R.id.interest_table_view).layoutManager= LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.interest_table_view).addItemDecoration(
            SpacesItemDecoration(1, 1, ContextCompat.getColor(context, R.color.color_efefef))
        )
        // The rows are passed only after the adapter and layout manager are attached, so the list
        // is drawn from this call.
        adapter.setNewInstance(bean.code.interestTable.table)
    }


    override fun show() {
        // Attributes are adjusted after super.show(). The 40-pixel padding on the decor view keeps
        // the full-width dialog off the screen edges.
        super.show()
        val win = window
        val params = win?.attributes
        params?.gravity = Gravity.CENTER
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.decorView?.setPadding(40, 40, 40, 40)
        // If there is no window, the changed params are never written back.
        if (win == null || params == null) {
            return
        }
        win.attributes = params
    }
}
