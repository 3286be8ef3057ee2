// Stand-in host's own plain parser: tokens grouped by brackets; inside files and '{}' blocks, by statements
// (a statement ends at a line end, after ';' or after a '{}' block).
package com.intellij.lang.braces;

import com.intellij.lang.ParserDefinition;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class BraceParserDefinition implements ParserDefinition, BraceTypes {
    private static final class Token {
        final IElementType type;
        final CharSequence text;

        Token(IElementType type, CharSequence text) {
            this.type = type;
            this.text = text;
        }
    }

    @Override
    public FileElement parseFile(CharSequence text) {
        List<Token> tokens = lex(text);
        FileElement file = new FileElement(FILE);
        // Closing brackets without an opener become plain tokens.
        parseStatements(tokens, 0, file, new ArrayList<>());
        return file.finish();
    }

    private static boolean isTrivia(Token token) {
        return token.type == TokenType.WHITE_SPACE || token.type == COMMENT;
    }

    private static boolean isCloser(IElementType type) {
        return type == RBRACE || type == RPAREN || type == RBRACKET;
    }

    private static IElementType closerOf(IElementType opener) {
        return opener == LBRACE ? RBRACE : opener == LPAREN ? RPAREN : opener == LBRACKET ? RBRACKET : null;
    }

    /** Adds statements to parent until a closer that an enclosing group expects; returns that closer's index (or the end). */
    private int parseStatements(List<Token> tokens, int start, CompositeElement parent, List<IElementType> closers) {
        CompositeElement statement = null;
        List<Token> pendingTrivia = new ArrayList<>();
        int i = start;
        while (i < tokens.size()) {
            Token token = tokens.get(i);
            if (isCloser(token.type) && closers.contains(token.type)) break;
            if (isTrivia(token)) {
                boolean lineEnd = token.type == TokenType.WHITE_SPACE && token.text.toString().indexOf('\n') >= 0;
                if (statement != null && lineEnd) {
                    parent.rawAddChild(statement);
                    statement = null;
                }
                if (statement == null) parent.rawAddChild(new LeafElement(token.type, token.text));
                else pendingTrivia.add(token);
                i++;
                continue;
            }
            if (statement == null) statement = new CompositeElement(STATEMENT);
            for (Token trivia : pendingTrivia) statement.rawAddChild(new LeafElement(trivia.type, trivia.text));
            pendingTrivia.clear();
            i = parseElement(tokens, i, statement, closers);
            if (token.type == SEMICOLON || token.type == LBRACE) {
                parent.rawAddChild(statement);
                statement = null;
            }
        }
        if (statement != null) parent.rawAddChild(statement);
        for (Token trivia : pendingTrivia) parent.rawAddChild(new LeafElement(trivia.type, trivia.text));
        return i;
    }

    /** Adds one token or bracket group to parent; returns the index after it. */
    private int parseElement(List<Token> tokens, int i, CompositeElement parent, List<IElementType> closers) {
        Token token = tokens.get(i);
        IElementType closer = closerOf(token.type);
        if (closer == null) {
            parent.rawAddChild(new LeafElement(token.type, token.text));
            return i + 1;
        }
        CompositeElement group = new CompositeElement(token.type == LBRACE ? BLOCK : token.type == LPAREN ? PARENS : BRACKETS);
        group.rawAddChild(new LeafElement(token.type, token.text));
        List<IElementType> inner = new ArrayList<>(closers);
        inner.add(closer);
        int j = i + 1;
        if (token.type == LBRACE) {
            j = parseStatements(tokens, j, group, inner);
        }
        else {
            while (j < tokens.size()) {
                Token next = tokens.get(j);
                if (isCloser(next.type) && inner.contains(next.type)) break;
                j = parseElement(tokens, j, group, inner);
            }
        }
        if (j < tokens.size() && tokens.get(j).type == closer) {
            group.rawAddChild(new LeafElement(closer, tokens.get(j).text));
            j++;
        }
        parent.rawAddChild(group);
        return j;
    }

    static List<Token> lex(CharSequence text) {
        List<Token> tokens = new ArrayList<>();
        int length = text.length();
        int i = 0;
        while (i < length) {
            char c = text.charAt(i);
            int end = i + 1;
            IElementType type;
            if (Character.isWhitespace(c)) {
                while (end < length && Character.isWhitespace(text.charAt(end))) end++;
                type = TokenType.WHITE_SPACE;
            }
            else if (c == '/' && i + 1 < length && text.charAt(i + 1) == '/') {
                while (end < length && text.charAt(end) != '\n') end++;
                type = COMMENT;
            }
            else if (c == '/' && i + 1 < length && text.charAt(i + 1) == '*') {
                int close = text.toString().indexOf("*/", i + 2);
                end = close < 0 ? length : close + 2;
                type = COMMENT;
            }
            else if (c == '"' || c == '\'' || c == '`') {
                while (end < length && text.charAt(end) != c && text.charAt(end) != '\n') {
                    end += text.charAt(end) == '\\' && end + 1 < length ? 2 : 1;
                }
                end = Math.min(length, end + 1);
                type = STRING;
            }
            else if (Character.isDigit(c)) {
                while (end < length && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_' || text.charAt(end) == '.')) end++;
                type = NUMBER;
            }
            else if (Character.isJavaIdentifierStart(c)) {
                while (end < length && Character.isJavaIdentifierPart(text.charAt(end))) end++;
                type = KEYWORDS.contains(text.subSequence(i, end).toString()) ? KEYWORD : IDENTIFIER;
            }
            else {
                type = c == ';' ? SEMICOLON : c == '{' ? LBRACE : c == '}' ? RBRACE : c == '(' ? LPAREN : c == ')' ? RPAREN
                     : c == '[' ? LBRACKET : c == ']' ? RBRACKET : OPERATOR;
            }
            tokens.add(new Token(type, text.subSequence(i, end)));
            i = end;
        }
        return tokens;
    }
}
