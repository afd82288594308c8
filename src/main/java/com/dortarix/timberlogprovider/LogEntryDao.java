/*
 * Empty DAO type; callers cast it to LogEntryDao_Impl to reach its fields.
 */
package com.dortarix.timberlogprovider;

public interface LogEntryDao {
}
