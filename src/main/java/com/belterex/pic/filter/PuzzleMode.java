/*
 * Lists collage layouts as plain constants with no fields or methods, so each layout is known only
 * by its name and its position; Puzzle_MODE_Count sits last with ordinal 40, equal to the number
 * of layouts above it.
 */
package com.belterex.pic.filter;

/**
 * The collage layouts, in the order of the puzzle screens' own Puzzle_MODE lists (album and
 * fragment copies of CameraVideoPuzzleFragment); Puzzle_MODE_Count closes the list.
 */
public enum PuzzleMode {
    /**
     * Ordinals start here at 0; inserting, removing or reordering a constant shifts the ordinal of
     * every later one and of Puzzle_MODE_Count.
     */
    Puzzle_MODE_1_1x2_M_H,
    Puzzle_MODE_1_2x2_M,
    Puzzle_MODE_1_1x1,
    Puzzle_MODE_1_1x2TX_F,
    Puzzle_MODE_1_1x2TX_B,
    Puzzle_MODE_1_1x2TX_M_F,
    Puzzle_MODE_1_1x2TX_M_B,
    Puzzle_MODE_1_1x1_Border_W,
    Puzzle_MODE_1_1x1_Border_B,
    Puzzle_MODE_2_1x2TX_F,
    Puzzle_MODE_2_1x2TX_B,
    Puzzle_MODE_2_1x2_M_H,
    Puzzle_MODE_2_1x2_M_H_Divider,
    Puzzle_MODE_2_2x2_M_H,
    Puzzle_MODE_2_1x2_joint,
    Puzzle_MODE_2_1x2,
    Puzzle_MODE_3_1x3_joint,
    Puzzle_MODE_3_1x3,
    Puzzle_MODE_3_1A2_H,
    Puzzle_MODE_3_2A1_H,
    Puzzle_MODE_3_1A2_V,
    Puzzle_MODE_3_2A1_V,
    Puzzle_MODE_3_1x3TX_A,
    Puzzle_MODE_3_1x3TX_V,
    Puzzle_MODE_3_1x3PL_F,
    Puzzle_MODE_3_1x3PL_B,
    Puzzle_MODE_4_1x4_joint,
    Puzzle_MODE_4_2x2,
    /**
     * From here the names begin with upper-case PUZZLE_, so valueOf lookups must use that exact
     * spelling.
     */
    PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
    PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
    PUZZLE_MODE_4_2xw2_VER_Symmetry_F,
    PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
    PUZZLE_MODE_5_3A2_VER,
    PUZZLE_MODE_5_2A3_VER,
    PUZZLE_MODE_6_2x3,
    PUZZLE_MODE_6_1A5_1,
    PUZZLE_MODE_6_1A5_2,
    PUZZLE_MODE_6_1A5_3,
    PUZZLE_MODE_6_1A5_4,
    PUZZLE_MODE_8_2x4,
    Puzzle_MODE_Count
}
