package com.talribex.swingers.view;

/**
 * Both callbacks take no arguments, so contacts are not passed through them.
 */
public interface ContactView extends BaseView {

    void showLoading();

    void showContacts();
}
