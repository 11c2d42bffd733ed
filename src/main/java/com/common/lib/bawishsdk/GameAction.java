/*
 * Lists the role, server, tutorial and login-streak milestones, from 2 to 30 days, that a game can
 * report.
 */
package com.common.lib.bawishsdk;

/**
 * Game events the game reports through submitUserInfo.
 */
public enum GameAction {
    CREATE_ROLE,
    ENTER_SERVER,
    TUTORIAL_COMPLETION,
    EVENT_2_DAYS_LOGIN,
    EVENT_3_DAYS_LOGIN,
    EVENT_7_DAYS_LOGIN,
    EVENT_15_DAYS_LOGIN,
    EVENT_30_DAYS_LOGIN
}
