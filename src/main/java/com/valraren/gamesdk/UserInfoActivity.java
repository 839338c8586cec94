package com.valraren.gamesdk;

/**
 * The account screen.
 */
public class UserInfoActivity extends HostActivity {
}
