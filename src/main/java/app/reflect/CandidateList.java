package app.reflect;

import java.util.ArrayList;

/**
 * A list of placement candidates.
 */
public class CandidateList extends ArrayList<Object> {
}
