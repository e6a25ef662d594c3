package com.evveza.adreader.bean.bi;

/**
 * The second login report: the same fields as Login, posted to its own endpoint ("login2").
 */
public class Login2 extends Login {
}
