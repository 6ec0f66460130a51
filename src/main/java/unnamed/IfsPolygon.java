/*
 * Draws an iterated-function-system element as a polygon with one vertex per map, each projected
 * onto the spherical port. setupPolygon appends the vertices once; update later rewrites the same
 * slots in place, so setupPolygon must run first with the same map count.
 */
package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.ports.SphericalPort;

public class IfsPolygon extends IfsRenderer {

    public Action setupPolygon(PGElement parentElement, SphericalPort host) {
        super.setupPolygon(parentElement, host);
        ifs = (PGIFS) parentElement;
        // Caches the map count; update reuses it to index the polygon arrays that setupPolygon
        // filled.
        pointCount = ifs.mapCount;
        for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
            ((SphericalPort) port).projectWithSign(
                    ifs.maps[pointIndex],
                    1,
                    scratchPoint
            );
            polygon.addPoint(scratchPoint.x, scratchPoint.y);
        }
        return this;
    }

    public void update() {
        updateTransforms();
        // Hidden elements still show when the port is set to show complex elements, but an
        // undefined element never shows.
        visible = element.defined && (element.shown || ((CinderellaPort) port).showComplex);
        for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
            ((SphericalPort) port).projectWithSign(
                    ifs.maps[pointIndex],
                    1,
                    scratchPoint
            );
            polygon.xpoints[pointIndex] = scratchPoint.x;
            polygon.ypoints[pointIndex] = scratchPoint.y;
        }
    }
}
