// Stand-in for the QQ Connect SDK (com.tencent.tauth): error of a QQ call.
package com.tencent.tauth;

public class UiError {
}
