package com.valraren.gamesdk;

/**
 * The login screen: extras com.valraren.gamesdk.login.methods and com.valraren.gamesdk.app.status.
 */
public class AuthenActivity extends HostActivity {
}
