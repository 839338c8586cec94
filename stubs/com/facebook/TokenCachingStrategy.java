package com.facebook;

/** Stand-in for the Facebook SDK 3.x token cache type (see Session); the project passes none. */
public abstract class TokenCachingStrategy {
}
