/*
 * Exposes the handler's isAdd field through AddFlagHolder, so code given this holder reads and
 * clears that same flag.
 */
package com.iflytek.viafly.handle.impl.telephone;

import unnamed.AddFlagHolder;

class DialogAddFlagHolder implements AddFlagHolder {

	final TelephoneDialogResultHandler outer;

	DialogAddFlagHolder(TelephoneDialogResultHandler outer) {
		this.outer = outer;
	}

	@Override
	public boolean getAddFlag() {
		return outer.isAdd;
	}

	@Override
	public void setAddFlag(boolean addFlag) {
		outer.isAdd = addFlag;
	}
}
