/*
 * An empty final class with no fields or methods, so it carries no behavior or state.
 */
package com.cynoria;

public final class CynoRiaApp_ComponentTreeDeps {
}
