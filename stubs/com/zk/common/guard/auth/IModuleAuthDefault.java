// Stand-in for the product's licence guard: there is no licence, so it always refuses.
package com.zk.common.guard.auth;

public interface IModuleAuthDefault extends IModuleAuth {
}
