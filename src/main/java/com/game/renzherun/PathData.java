package com.game.renzherun;

/**
 * Track pieces of the endless mode, as GameScreen2 reads them. Each list is triples of element
 * index, x and y, ending with -1. Group 0 runs along the floor side (x 40), group 1 along the
 * ceiling side (x 280); a header is {start x, end x, side}, and the side picks the next group.
 * Plain straight runs of platform pieces (see README.md).
 */
public class PathData {
	public static final int[] startSegments = { 1, 40, 0, 1, 40, 384, 1, 40, 768, -1 };

	public static final int[][][] variantSegments = {
			{
					{ 1, 40, 0, 1, 40, 384, 1, 40, 768, -1 },
					{ 1, 40, 0, 1, 40, 384, -1 },
					{ 1, 40, 0, 1, 40, 384, 1, 40, 768, 1, 40, 1152, -1 } },
			{
					{ 1, 280, 0, 1, 280, 384, 1, 280, 768, -1 },
					{ 1, 280, 0, 1, 280, 384, -1 },
					{ 1, 280, 0, 1, 280, 384, 1, 280, 768, 1, 280, 1152, -1 } } };

	public static final int[][][] variantHeaders = {
			{ { 40, 40, 0 }, { 40, 40, 0 }, { 40, 40, 0 } },
			{ { 280, 280, 1 }, { 280, 280, 1 }, { 280, 280, 1 } } };

	public static final int[] variantCounts = { 3, 3 };
}
