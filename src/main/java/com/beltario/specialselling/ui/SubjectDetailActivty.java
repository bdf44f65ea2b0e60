/*
 * Hosts SubjectDetailFragment for one GoodsSubject passed in the launching Intent under
 * "GoodsSubject", and sets the base frame activity's title-bar and back-gesture options through
 * boolean hooks. initVariables reads the subject, and instanceFragment passes the same object to
 * the fragment as its argument. Sharing builds a ShareInfo from the fragment's current subject and
 * opens a share dialog. showWeboShareDailog reuses the ShareInfo stored by the last successful
 * build.
 */
package com.beltario.specialselling.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.beltario.specialselling.R;
import com.beltario.specialselling.data.GoodsSubject;
import com.beltario.specialselling.data.ShareInfo;
import com.beltario.specialselling.helper.DetailHelper;
import com.beltario.specialselling.ui.base.BaseFragmentFrameActivity;
import com.beltario.specialselling.ui.fragment.SubjectDetailFragment;
import com.beltario.specialselling.util.SystemUtil;
import com.beltario.specialselling.view.GoodsSharedDialog;
import com.beltario.specialselling.view.GoodsSharedWeboDialog;

/**
 * @description 专题详情
 */
public class SubjectDetailActivty extends BaseFragmentFrameActivity {
	private SubjectDetailFragment mSubjectDetailFragment;
	private GoodsSubject mGoodsSubject;
    private ShareInfo mShareInfo;
	@Override
	protected void initVariables() {
        // getSerializableExtra returns null when the extra is absent, in which case the fragment
        // receives a null subject.
        mGoodsSubject = (GoodsSubject) getIntent().getSerializableExtra("GoodsSubject");
	}

	@Override
	protected boolean isNeedBackGusture() {
		return true;
	}

	@Override
	protected boolean isNeedShowBackOnTitleBar() {
		return true;
	}

	@Override
	protected boolean isAddShareOnTitleBar() {
		return false;
	}

	@Override
	protected boolean isAddSettingsOnTitleBar() {
		return true;
	}

    @Override
    public boolean doShareActionWhenClickShare() {
        // Share validity is checked on the fragment's subject, and the share info is built from
        // that same subject. The fragment must already exist, which instanceFragment ensures.
        GoodsSubject goods = mSubjectDetailFragment.getGoodSubject();
        if (goods == null || TextUtils.isEmpty(goods.share_url)) {
            SystemUtil.showShortToast(getString(R.string.txt_share_invalid));
            // Returns true after the invalid-share toast when there is no subject or share_url is
            // empty; returns false once the dialog is shown.
            return true;
        } else {
            // Kept in a field because showWeboShareDailog opens its dialog from this same
            // ShareInfo.
            mShareInfo = new DetailHelper().initSubjectShareInfo(goods, this);
            GoodsSharedDialog dialog = new GoodsSharedDialog(this, mShareInfo, mHandler);
            dialog.show();
            return false;
        }
    }

    @Override
    protected void showWeboShareDailog() {
        // mShareInfo is null until doShareActionWhenClickShare has passed its share_url check at
        // least once.
        GoodsSharedWeboDialog dialog = new GoodsSharedWeboDialog(this, mShareInfo, mHandler);
        dialog.show();
    }

    @Override
	protected Fragment instanceFragment() {
		// The reference is kept so doShareActionWhenClickShare can read the subject the fragment
		// currently holds.
		mSubjectDetailFragment = new SubjectDetailFragment();
		Bundle bundle=new Bundle();
		bundle.putSerializable("GoodsSubject", mGoodsSubject);
		mSubjectDetailFragment.setArguments(bundle);
		return mSubjectDetailFragment;
	}

	@Override
	public String getTitleLabel() {
		return getString(R.string.subject_detail_title);
	}

}
