package com.pritelor.common.interfaces;

/**
 * Generic "done" callback carrying one result object (null on failure, as each caller defines).
 */
public interface EventObjectListener {
    <T> void onFinish(T object);
}
