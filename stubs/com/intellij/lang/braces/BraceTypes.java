// Stand-in host's own plain language: the token and node types of brace-structured sources.
package com.intellij.lang.braces;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

import java.util.Set;

public interface BraceTypes {
    IFileElementType FILE = new IFileElementType(BraceLanguage.INSTANCE);
    /** A line or a ';'-terminated part of one, or a header with its block. */
    IElementType STATEMENT = new IElementType("STATEMENT", BraceLanguage.INSTANCE);
    /** '{' statements '}' */
    IElementType BLOCK = new IElementType("BLOCK", BraceLanguage.INSTANCE);
    /** '(' tokens ')' */
    IElementType PARENS = new IElementType("PARENS", BraceLanguage.INSTANCE);
    /** '[' tokens ']' */
    IElementType BRACKETS = new IElementType("BRACKETS", BraceLanguage.INSTANCE);

    IElementType IDENTIFIER = new IElementType("IDENTIFIER", BraceLanguage.INSTANCE);
    IElementType KEYWORD = new IElementType("KEYWORD", BraceLanguage.INSTANCE);
    IElementType NUMBER = new IElementType("NUMBER", BraceLanguage.INSTANCE);
    IElementType STRING = new IElementType("STRING", BraceLanguage.INSTANCE);
    IElementType COMMENT = new IElementType("COMMENT", BraceLanguage.INSTANCE);
    IElementType OPERATOR = new IElementType("OPERATOR", BraceLanguage.INSTANCE);
    IElementType SEMICOLON = new IElementType("SEMICOLON", BraceLanguage.INSTANCE);
    IElementType LBRACE = new IElementType("LBRACE", BraceLanguage.INSTANCE);
    IElementType RBRACE = new IElementType("RBRACE", BraceLanguage.INSTANCE);
    IElementType LPAREN = new IElementType("LPAREN", BraceLanguage.INSTANCE);
    IElementType RPAREN = new IElementType("RPAREN", BraceLanguage.INSTANCE);
    IElementType LBRACKET = new IElementType("LBRACKET", BraceLanguage.INSTANCE);
    IElementType RBRACKET = new IElementType("RBRACKET", BraceLanguage.INSTANCE);

    /** Words that stay keywords (never anonymized) in all brace languages the file type covers. */
    Set<String> KEYWORDS = Set.of("if", "else", "for", "while", "do", "switch", "case", "default", "break", "continue",
        "return", "try", "catch", "finally", "throw", "throws", "new", "class", "interface", "enum", "extends", "implements",
        "import", "package", "public", "private", "protected", "static", "final", "void", "var", "val", "let", "const",
        "function", "fun", "func", "struct", "this", "self", "super", "null", "nil", "true", "false", "in", "is", "as",
        "instanceof", "typeof", "when", "object", "override", "abstract");
}
