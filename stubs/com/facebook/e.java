package com.facebook;

/**
 * Stand-in for the Facebook SDK's result callback: a(result) on success, a() on cancel and
 * a(error) on error.
 */
public interface e<T> {

    void a(T result);

    void a();

    void a(g error);
}
