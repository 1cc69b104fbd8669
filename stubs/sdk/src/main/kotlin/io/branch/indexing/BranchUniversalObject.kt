/*
 * Stand-in for Branch's content object (io.branch.indexing, Branch deep-linking SDK): only the type
 * that a session callback names; the stand-in session never makes one.
 */
package io.branch.indexing

class BranchUniversalObject private constructor()
