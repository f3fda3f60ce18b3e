/*
 * Subclass of SiteModule that declares no members of its own.
 */
package com.tz.entity;

import com.tz.module.SiteModule;

public class SiteEntity extends SiteModule {
}
