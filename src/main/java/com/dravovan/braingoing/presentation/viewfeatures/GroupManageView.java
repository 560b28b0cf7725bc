package com.dravovan.braingoing.presentation.viewfeatures;

/**
 * 用户关系链管理界面通用接口，当和群关系链有关的消息，都需要交由实现该接口的类进行管理
 */
public interface GroupManageView {
}
