package com.intellij.webcore.libraries;

/**
 * The scripting language context that a library download is made for; the caller of the download
 * dialog hands it in.
 */
public interface LangScriptingContextProvider {
}
