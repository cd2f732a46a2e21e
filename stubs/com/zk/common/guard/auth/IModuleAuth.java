// Stand-in for the product's licence guard: there is no licence, so it always refuses.
package com.zk.common.guard.auth;

import com.zk.common.guard.license.bean.SystemModule;

public interface IModuleAuth {
	boolean enable();

	SystemModule module();

	// number of items in use that the licence must cover
	int controlCount();
}
