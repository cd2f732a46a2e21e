package com.zk.common.bean;

/**
 * 模块间内部调用的基类
 */
public abstract class PromptMsgAbstract {
}
