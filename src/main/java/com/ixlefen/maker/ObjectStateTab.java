/*
 * Pairs two drawable resource ids for one tab: the normal one shown when the tab is not selected
 * and the click one shown when it is. MainActivity picks between them whenever it highlights a
 * tab.
 */
package com.ixlefen.maker;

public class ObjectStateTab {

	private int mNormalState;

	private int mCLickState;

	public ObjectStateTab(int mNormalState, int mCLickState) {
		super();
		this.mNormalState = mNormalState;
		this.mCLickState = mCLickState;
	}

	public int getmNormalState() {
		return mNormalState;
	}

	public void setmNormalState(int mNormalState) {
		this.mNormalState = mNormalState;
	}

	public int getmCLickState() {
		return mCLickState;
	}

	public void setmCLickState(int mCLickState) {
		this.mCLickState = mCLickState;
	}

}
