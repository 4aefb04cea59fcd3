/*
 * The kinds of metadata element. TOP marks the metadata container itself, whose text is never
 * read.
 */
package com.lantalia.mediaplayer.ttml;

enum MetaDataType {
    TOP, ACTOR, AGENT, COPYRIGHT, DESC, NAME, TITLE
}
