/*
 * Shows a list of files with a type icon, a name and a time, and lets the user tick rows while
 * edit mode is on. setEdit stores the mode and redraws every row, and convert reads it to show or
 * hide each checkbox. Ticking a box writes the new state straight into the item's isCheck, so the
 * selection is read back from the adapter's own data.
 */
package com.priretra.jsq.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.priretra.jsq.R
import com.priretra.jsq.entity.FileListEntity

@SuppressLint("SetTextI18n")
class FileListAdapter : BaseQuickAdapter<FileListEntity, BaseViewHolder>(R.layout.activity_file_list_item) {

    /**
     * Shared by all rows; only setEdit changes it.
     */
    private var isEdit=false
    override fun convert(helper: BaseViewHolder, item: FileListEntity) {
        val mIvType=helper.getView<ImageView>(R.id.mIvType)
        // Type 1 clears the icon, while 2 and 3 pick the video and audio icons.
        when(item.fileType){
            1->{
                mIvType.setImageResource(0)
            }
            2->{
                mIvType.setImageResource(R.mipmap.ic_file_video)
            }
            3->{
                mIvType.setImageResource(R.mipmap.ic_file_audio)
            }
        }
        helper.setText(R.id.mTvFolderName,item.fileName)
        helper.setText(R.id.mTvFolderNumber,item.fileTime)
        val mCbCheck=helper.getView<CheckBox>(R.id.mCbCheck)
        // Both branches are set because rows are recycled and may carry the other state.
        if (isEdit){
            mCbCheck.visibility= View.VISIBLE
        }else{
            mCbCheck.visibility= View.GONE
        }
        // Flips the model, not the box, then redraws every row so isChecked below is set again
        // from isCheck.
        mCbCheck.setOnClickListener {
            item.isCheck = !item.isCheck
            notifyDataSetChanged()
        }
        mCbCheck.isChecked=item.isCheck
    }


    @SuppressLint("NotifyDataSetChanged")
    fun  setEdit(isEdit:Boolean){
        this.isEdit=isEdit
        notifyDataSetChanged()
    }
}
