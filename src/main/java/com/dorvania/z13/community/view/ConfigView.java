/*
 * Callbacks for showing configuration values, each as a count, an indexed Argument, text, a
 * toggle, an int or a code.
 */
package com.dorvania.z13.community.view;

import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.module.Argument;

public interface ConfigView extends BaseView {

    void showCount(int shutterCount);

    /**
     * index says which slot the Argument is shown in.
     */
    void showArgument(int index, Argument arg);

    void showText(String text);

    void showTextToggle(String text, boolean checked);

    void showToggle(boolean checked);

    void showIntValue(int code);

    void showTitle(String title);

    void showFlag(boolean checked);

    void showCode(int code);

}
