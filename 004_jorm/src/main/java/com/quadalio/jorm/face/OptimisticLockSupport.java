/*
 * Version accessors that entities with an optimisticLock column must implement.
 */
package com.quadalio.jorm.face;

public interface OptimisticLockSupport {

    void setVersion(long version);

    long getVersion();
}
