package app.data;

/**
 * One loaded entry that a tab controller shows: a dictionary word or a Hán Việt character.
 */
public interface Record {
}
